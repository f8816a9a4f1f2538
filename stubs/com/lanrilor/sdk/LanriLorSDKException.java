/*
 * Stands in for com.lanrilor.sdk.LanriLorSDKException of the LanriLor MDM SDK (not served):
 * what the SDK throws when it cannot give what was asked, e.g. no custom settings pushed.
 */
package com.lanrilor.sdk;

public class LanriLorSDKException extends Exception {

    public LanriLorSDKException(String message) {
        super(message);
    }
}
