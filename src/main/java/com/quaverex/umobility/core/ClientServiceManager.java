/*
 * Sends a call-state NOTIFY on the client-services dialog, but only when the app is not in VoIP
 * mode.
 */
package com.quaverex.umobility.core;

import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.LogWriter;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.message.Request;

public class ClientServiceManager {
	
    public static void sendCallStateEvent(int iEvent, byte[] contents){

    	if (!umobilityGUI.isVoIPMode()) {
	        try {
	        	// Null contents are replaced with a default ClientServiceData record.
	        	if (contents == null) {
		        	ClientServiceData csd  = new ClientServiceData();
					contents = csd.getContent();
	        	}
		        
		        Dialog dialog = Notifier.getClientServicesDialog();
		        Request request = SipManager.getObject().createNotify(dialog, 0, 2, "", contents);
		        ClientTransaction ct = SipManager.getObject().sipProvider.getNewClientTransaction(request);
		        // Sent inside the dialog when one exists, otherwise as a standalone transaction.
		        if(null!=dialog)
		        {
		        	dialog.sendRequest(ct);	
		        }
		        else
		        	ct.sendRequest();

	        }
	        catch(Exception e) {
	        	// Failures are only logged; callers get no result.
	        	LogWriter.err(e);
	        }
	    }
    }
}
