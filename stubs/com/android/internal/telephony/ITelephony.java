/*
 * Stands in for the hidden telephony service interface com.android.internal.telephony.ITelephony as the older half
 * uses it: NetworkManager reaches it through TelephonyManager.getITelephony() by reflection (answerRingingCall, endCall,
 * gone from current platforms), PhoneSM calls the OEM-only setVoIP* methods. Compile-time declaration only; at run time
 * the platform's own interface (or none) is what the reflection returns.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

	void answerRingingCall() throws RemoteException;

	boolean endCall() throws RemoteException;

	void setVoIPIdle() throws RemoteException;

	void setVoIPRinging() throws RemoteException;

	void setVoIPInCall() throws RemoteException;
}
