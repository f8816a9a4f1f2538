/*
 * Timer task that ends the call held in a SIP dialog. If the dialog is not yet confirmed, it sends
 * a CANCEL for the dialog's first transaction; otherwise it sends a BYE through the dialog. It
 * then destroys the Session stored as the dialog's application data and reports the disconnect
 * with that session's id. Any exception is logged and skips the remaining steps.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

import java.util.TimerTask;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.message.Request;

public class ByeTask extends TimerTask {

    Dialog dialog;

    public ByeTask(Dialog aDialog)
    {
        dialog = aDialog;
    }

    public void run() 
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("Inside bye task");
        }

        try 
        {
            Request byeRequest = null;

            if(dialog != null)
            {
                if(dialog.getState() != DialogState.CONFIRMED)
                {		
                    // The cast assumes the dialog's first transaction was sent from this side.
                    ClientTransaction inviteTid = (ClientTransaction) dialog.getFirstTransaction();

                    byeRequest = inviteTid.createCancel();

                    SipManager.setRPortInRequest(byeRequest);

                    ClientTransaction byeTid = SipManager.sipProvider.getNewClientTransaction(byeRequest);

                    // The CANCEL goes out on its own client transaction, not through the dialog.
                    byeTid.sendRequest();
                }
                else
                {
                    byeRequest = dialog.createRequest(Request.BYE);

                    byeRequest.addHeader(SipManager.getObject().getUserAgent());

                    SipManager.setRPortInRequest(byeRequest);

                    ClientTransaction byeTid = SipManager.sipProvider.getNewClientTransaction(byeRequest);

                    dialog.sendRequest(byeTid);
                }

                // Reached after either the CANCEL or the BYE, so the session is torn down in both
                // cases.
                Session sesObj = ((Session)dialog.getApplicationData());

                sesObj.Destroy();

                SipManager.callbackHandle.onCallDisconnect(sesObj.getId());
            }
        }
        catch (Exception ex) 
        {		
            LogWriter.err(ex);
        }
    }
}
