package com.lanrilor.sdk.shareddevice;

/**
 * Informational object class to help the user understand get along in shared device world.
 */
public class SharedDeviceStatus {
    /**
     * Nothing in this class assigns these fields after construction. checkOutStatus starts as
     * null, so getcheckoutStatus may return null.
     */
    private int getLGConfigureMode = 1;
    private boolean sharedDeviceModeEnabled = false;
    private String checkOutStatus;

    public int getLGConfigureMode() {
        return getLGConfigureMode;
    }

    public boolean isSharedDeviceModeEnabled() {
        return sharedDeviceModeEnabled;
    }

    public String getcheckoutStatus() {
        return checkOutStatus;
    }
}
