// Stand-in for the Transpera SDK (ad services are not rebuilt): showing the video writes a log line.
package com.transpera.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TransperaAd {
    public enum Placement { Default }

    public interface Listener {
        /**
         * 1: an ad is ready; 204: no ad for these ids.
         */
        void onAdDownloaded(int result);
    }

    private static ContextualInfo info;
    private static boolean downloaded;

    public static void Initialize(Context context, ContextualInfo contextualInfo) {
        info = contextualInfo;
        downloaded = false;
    }

    public static void UpdateUserInfo(UserInfo userInfo) {
    }

    /**
     * An ad downloads when the publisher id is above 0 and an app id is given.
     */
    public static void DownloadAd(Activity activity, Listener listener, Placement placement) {
        downloaded = info != null && info.publisherId > 0 && !info.appId.isEmpty();
        int result = downloaded ? 1 : 204;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdDownloaded(result));
    }

    public static void ShowAd(Activity activity, int requestCode) {
        if (downloaded) {
            Log.i("Transpera", "Video ad shown: " + info.appId);
        }
    }

    public static void RegisterAvailableImpression(Activity activity) {
        Log.i("Transpera", "Impression missed");
    }
}
