/*
 * Declares a phone interface for sending a DTMF character; Stub.asInterface always returns null.
 */
package com.android.internal.telephony;

import android.os.IBinder;

public interface IPhone {

    public static class Stub {

        public static IPhone asInterface(IBinder binder) {
            return null;
        }
    }


    public void sendDtmf(char c);
}
