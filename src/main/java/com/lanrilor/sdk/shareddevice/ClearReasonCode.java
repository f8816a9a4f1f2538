/*
 * Maps integer reason codes to named clear reasons and back, with UNKNOWN as the fallback for any
 * code not in the list.
 */
package com.lanrilor.sdk.shareddevice;

/**
 * Enum to hold all possible internal compliance and policy violation reason codes.
 */
public enum ClearReasonCode {
    ANCHOR_APP(1), ANCHOR_APP_UN_INSTALLED(2), MAX_ATTEMPT_VIOLATION(3), USER_DELETE_ACCOUNT_AND_SERVICE(4),
    APP_STATUS_ENDPOINT(5), BREAK_MDM_COMMAND(6), COMPROMISE_DETECTED_AW(8), COMPROMISE_DETECTED_ENSURE_IT(9),
    COMPROMISE_DETECTED_GUARD_IT(10), REQUESTED_BY_APP(11), CTS_INCOMPATIBLE(12), UNKNOWN(13), NON_COMPLIANT(14);

    private int reasonCode;

    ClearReasonCode(int reasonCode){
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    /**
     * Does a linear scan of values(). No constant carries 7, so getClearReasonCode(7) returns
     * UNKNOWN, whose getReasonCode() gives 13 rather than 7.
     */
    public static ClearReasonCode getClearReasonCode(int code) {
        for (ClearReasonCode reasonCode : ClearReasonCode.values()) {
            if (code == reasonCode.reasonCode)
                return reasonCode;
        }

        return UNKNOWN;
    }
}
