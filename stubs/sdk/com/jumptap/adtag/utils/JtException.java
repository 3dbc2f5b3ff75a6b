// Stand-in for the Jumptap SDK: a refused setting.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
    public JtException(String message) {
        super(message);
    }
}
