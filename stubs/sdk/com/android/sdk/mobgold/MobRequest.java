// Stand-in for the MobGold SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.android.sdk.mobgold;

import android.app.Activity;
import android.widget.TextView;

public class MobRequest extends TextView {
    public MobRequest(Activity activity) {
        super(activity);
        setText("MobGold ad " + MobManager.pubId);
    }
}
