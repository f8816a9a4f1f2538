package com.lanrilor.sdk.shareddevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Internal interface defining allowed operations for Shared Devices.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SharedDeviceOperations {
    /**
     * Source retention, so only these int constants carry meaning at runtime.
     */
    int CHECKOUT = 0;
    int CHECKIN = 1;
}
