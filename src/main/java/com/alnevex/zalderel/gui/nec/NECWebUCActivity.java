/*
 * Hosts a WebView that loads a link taken from string value 70 of the first active account.
 * onCreate builds the view, loads the link and then publishes the instance through a static field.
 * Other code can then call refreshWebView to reread the link or refreshUrl to reload the cached
 * one. Pause and resume are forwarded to the WebView, and onDestroy releases it. A nested client
 * keeps clicked links inside this WebView and replaces the page with error text when a load fails.
 */
package com.alnevex.zalderel.gui.nec;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

public class NECWebUCActivity extends Activity
{
	/**
	 * Being private, this field is assigned only at the end of onCreate. getInstance therefore
	 * returns null before the first onCreate and afterward the most recently created instance.
	 */
	private static NECWebUCActivity mNECUCActivity = null;
	Context context_;
	WebView webView_ = null;
	/**
	 * Set true once onCreate has loaded the page and cleared on destroy. refreshUrl tests this
	 * flag rather than webView_.
	 */
	boolean isWebDialerAvailable_ = false;
	
	/**
	 * Stays empty when no active account exists, and loadUrl is then called with an empty string.
	 */
	private String WEB_DIALER_LINK = "";
	
	public static NECWebUCActivity getInstance()
	{
		return mNECUCActivity;
	}
	
	
	public void onPause()
	{
		// Forwards the pause to the WebView before the activity pauses.
		webView_.onPause();
		super.onPause();
	}
	
	public void onResume()
	{
		webView_.onResume();
		super.onResume();
	}
	
	
	public void onSaveInstanceState(Bundle outState) 
	{
        // Adds a fixed string entry to the saved state before the superclass saves its own;
        // nothing in this class reads it back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


	 public void onCreate(Bundle savedInstanceState) 
     {
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.web_dialer);
         
         webView_ = (WebView) findViewById(R.id.webDialer);
         // JavaScript is enabled so scripts in the loaded page can run.
         webView_.getSettings().setJavaScriptEnabled(true);
         /* following lines are added to provide zooming controls in webview*/
         webView_.getSettings().setBuiltInZoomControls(true);
         webView_.getSettings().setSupportZoom(true);
         webView_.setWebViewClient(new WebViewDialerClient());
         
         // Checks for a null AccountInterface and an empty list before indexing, and only the
         // first active account is consulted.
         if(AccountInterface.getObject() != null && AccountInterface.getObject().getActiveAccounts().size() > 0)
         {
        	 // 70 = web dialer link
        	 WEB_DIALER_LINK = ((Account) AccountInterface.getObject().getActiveAccounts().get(0)).getStringValues(70);
         }
         
         webView_.loadUrl(WEB_DIALER_LINK);
         isWebDialerAvailable_ = true;
         // The instance is published only after webView_ is set and loading has begun.
         mNECUCActivity = this;
     }
	 
	 public void refreshWebView()
	 {
		 // Unlike refreshUrl, this rereads the link from the current first active account before
		 // loading, so a changed account link takes effect.
		 if(AccountInterface.getObject() != null && AccountInterface.getObject().getActiveAccounts().size() > 0)
         {
        	 WEB_DIALER_LINK = ((Account) AccountInterface.getObject().getActiveAccounts().get(0)).getStringValues(70);
        	 
         }
		 
		 // webView_ is null after onDestroy, in which case the reread link is kept but nothing
		 // loads.
		 if(webView_ != null)
         webView_.loadUrl(WEB_DIALER_LINK);
	 }

     public void onStart() 
     {
         super.onStart();
     }
     
     public void onStop() 
     {
         super.onStop();
     }
     
     
     public void onAttach(Activity activity) 
     {
     }
     
     public void onDetach() 
     {
     }
     
     public void onDestroyView()
     {
    	 isWebDialerAvailable_ = false;
    	 super.onDestroy();
     }
     
     public void onDestroy()
     {
    	 // Destroying the view releases its resources. Nulling it makes refreshWebView skip
    	 // loading, and clearing the flag makes refreshUrl skip loading.
    	 if(webView_ != null)
    	 {
    		 webView_.destroy();
    		 webView_ = null;
    		 isWebDialerAvailable_ = false;
    	 }
    	 
    	 super.onDestroy();
     }
     
     public void refreshUrl()
     {
    	 if(isWebDialerAvailable_)
    		 webView_.loadUrl(WEB_DIALER_LINK);
     }
     
     /**
      * Gives the WebView its navigation and error handling.
      */
     private class WebViewDialerClient extends WebViewClient
     {
    	 @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
         {
    		 // Replaces the failed page with the error description as HTML, loaded into the
    		 // activity's WebView.
    		 webView_.loadData("Error :: "+description, "text/html", null);
         }
    	 
    	 @Override
    	 public boolean shouldOverrideUrlLoading(WebView view, String url)
    	 {
    		 // Loads the URL in this same WebView and returns true to signal that the app has
    		 // handled the navigation, so no other app is opened for the link.
    		 webView_.loadUrl(url);
    		 return true;
    	 }
    	 
    	 public void onPageFinished(WebView view, String url )
    	 {
    		 super.onPageFinished(view, url);
    	 }
     }
}
