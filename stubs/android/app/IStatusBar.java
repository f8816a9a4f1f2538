/*
 * Stands in for android.app.IStatusBar, the status bar service interface of early Android that InCallScreen gets from
 * ServiceManager.getService(Context.STATUS_BAR_SERVICE) to hide the status bar during a call. Current platforms have
 * no such interface, so asInterface only finds a local object that implements it (none does: the call does nothing).
 */
package android.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStatusBar extends IInterface {

	void deactivate() throws RemoteException;

	public static abstract class Stub {
		private static final String DESCRIPTOR = "android.app.IStatusBar";

		public static IStatusBar asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof IStatusBar) ? (IStatusBar) iin : null;
		}
	}
}
