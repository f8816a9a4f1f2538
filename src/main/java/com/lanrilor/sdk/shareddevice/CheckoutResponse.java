/*
 * Holds a checkout reply decoded from JSON. Each field is bound to the key in its @SerializedName
 * and read back through a getter, and the public constructor builds an instance directly.
 */
package com.lanrilor.sdk.shareddevice;

import com.google.gson.annotations.SerializedName;

/**
 * Object representation of the expected json response for a checkout operation.
 */
public class CheckoutResponse {
    @SerializedName("EulaContentId")
    private int eulaContentId = -1;

    @SerializedName("EulaContent")
    private String eulaContent = "";

    @SerializedName("Status")
    private int status = -1;

    /**
     * The constructor never sets this flag, so an instance built through it always reports false.
     */
    @SerializedName("ClearAppDataOnLogOut")
    private boolean clearAppDataOnLogout = false;

    @SerializedName("Message")
    private String message;

    /**
     * Each argument is stored as given, including a null message or eulaContent.
     */
    public CheckoutResponse(int eulaContentId, String eulaContent, int status, String message){
        this.eulaContentId = eulaContentId;
        this.eulaContent = eulaContent;
        this.status = status;
        this.message = message;
    }

    public int getEulaContentId() {
        return eulaContentId;
    }

    public String getEulaContent() {
        return eulaContent;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getClearAppDataOnLogout() {
        return clearAppDataOnLogout;
    }
}
