/*
 * Activity that shows a web-based feature settings page in a WebView, logging in with the stored
 * SIP user name and password and the port taken from the current proxy address. onCreate builds
 * the HTTPS URL, shows a progress dialog and starts the load. The inner client then dismisses that
 * dialog when the page finishes, shows an error text on load failure, and cancels the load on
 * certificate errors.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.MultiProxy;
import com.quaverex.umobility.core.SipManager;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class FeatureSettings extends Activity implements View.OnClickListener {
	WebView myWebView;
	TextView webViewTitle;
	ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		webViewTitle = (TextView) findViewById(R.id.webViewTitle);
		webViewTitle.setText(R.string.Feature_Settings);
		String proxyIpPort = MultiProxy.currentAddress;
        int index = -1;

        String port = "5060";

		try{
        index = proxyIpPort.indexOf(":") ;

        }
        catch(Exception e){
        	if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Getting Proxy Port e : " + e.toString());
        }
        if ((index != -1)){
        	port = proxyIpPort.substring(index + 1);
        }
		// Only the password is URI-encoded; the user name and port go into the query string as
		// they are.
		String Url ="https://"+SipManager.getWebIP()
				+":"+SipManager.getSecureWebPort()+"/umc/userlogin.jsp?usrname="+ Config.getValue("SipUserName")
				+"&pssword="+Uri.encode(Config.getValue("Password"))+"&umc_id="+port;
		
		  dialog = ProgressDialog.show(FeatureSettings.this, "", 
                  "Loading. Please wait...", true);
          dialog.show();
		
		myWebView = (WebView) findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.clearCache(true);
		 
		
		myWebView.loadUrl(Url);
		
		
		myWebView.setWebViewClient(new HelloWebViewClient());
		
	}

	@Override
	public void onClick(View arg0) {
        // Only the exit button id is handled; it frees the WebView before closing the activity.
        switch (arg0.getId()) {
            case R.id.exitBuddyList:{
            	myWebView.destroy();
            	finish();
            	break;
            }
        }
    }
	
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			FeatureSettings.this.myWebView.loadData("Error : "+description,"text/html", null);
			// The query string is cut from the failing URL before logging, so the credentials in
			// it are not written to the log.
			if (LogWriter.isValidLevel(Log.INFO))
	            LogWriter.write("Error on loading Feature Settings : "+description + ", errorCode : "+ errorCode+", failingUrl : "+ (failingUrl == null ? null : failingUrl.split("\\?")[0]) );
		}
        public void onReceivedSslError(WebView view, 
        		   SslErrorHandler handler, SslError error) {
        		    // Cancelling stops the load on any certificate error instead of proceeding.
        		    handler.cancel();
        		   }
        public void onPageFinished(WebView view, String url) {
        	// Closes the progress dialog opened in onCreate once a page has loaded.
        	dialog.dismiss();
        }

	}

	
}
