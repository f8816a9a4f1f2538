/*
 * Builds a login URL from the active account's stored values and opens it in an embedded WebView.
 * onCreate picks the host one of two ways: a non-empty account value 151 is used directly,
 * otherwise a host:id pair comes from the current proxy list entry or account value 9. A static
 * reference to the running activity lets the web client show a certificate dialog; it is set in
 * onCreate and cleared on back press.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.Proxy;

import java.util.ArrayList;

public class FeatureSettingsUtility extends Activity
{
	WebView web;
	
	AlertDialog.Builder dialogBuilder = null;

	/**
	 * getInstance returns null before any onCreate and after back is pressed.
	 */
	static FeatureSettingsUtility featureSettingsUtility_;
	
	public static FeatureSettingsUtility getInstance() 
	{
		return featureSettingsUtility_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);
		
		featureSettingsUtility_ = this;
		
		String url = "";
		
		// The intent URL is only logged; the page to load is built from the active account
		String intentUrl = getIntent().getStringExtra("URL");
		if (RTCLogger.getLogger().isLogEnableFor(0))
		{
			RTCLogger.getLogger().info("Open Browser URL ::" + intentUrl);
		}
		
		Account account = AccountInterface.getObject().getActiveAccount();
		if(account!=null)
		{
			String proxy = account.getStringValues(151);
			if(null == proxy || proxy.length() <= 0)
			{
				proxy = "";
			}
			
			if(proxy.length() > 0) {
				GUIController.byPassCertificate();
				// Stays null when value 9 is non-null but has no colon, so the URL ends with
				// umc_id=null; a null value 9 gives 5060, and "host:5070" gives 5070.
				String umcID = null;

				String transport = account.getStringValues(9);
				if(transport == null)
					umcID = String.valueOf(5060);
				else if(transport.contains(":"))
				{
					String[] transData = transport.split(":");
					// Takes the part after the first colon, so "a:b:c" yields b.
					umcID = transData[1];
				}

				// Only value 4 goes through Uri.encode; the proxy and value 3 are inserted as
				// stored.
				url = "https://" + proxy + "?usrname=" + account.getStringValues(3) + "&pssword=" + Uri.encode(account.getStringValues(4)) + "&umc_id=" + umcID;

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("PROXY :: " + proxy + ", UMC ID :: " + umcID);
				}
			}
			
			// Only reached when value 151 was empty, so the two branches never both build the URL.
			if(proxy.length() <= 0)
			{
				String proxyDomain = "";
				if(account.getBooleanValues(119))
				{
					try
					{
						ArrayList<Proxy> proxylistData = ProxyListInterface.getObject().getAllProxyLists(account.getLongValues(1));
						// Value 9 is used instead when the index is past the list end (caught
						// below) or the entry has an empty name.
						proxyDomain = proxylistData.get(com.alnevex.zalderel.gui.GUIController.currentProxyIndex_).getProxyName();

						if (proxyDomain == null || proxyDomain.length() <= 0)
							proxyDomain = account.getStringValues(9);
					}

					catch (IndexOutOfBoundsException e)
					{
						proxyDomain = account.getStringValues(9);
						e.printStackTrace();
					}
				}
				else
					proxyDomain = account.getStringValues(9);
					
				GUIController.byPassCertificate();
				
				String domainNameData[] = proxyDomain.split(":");
				if(null != domainNameData)
				{
					if(domainNameData.length == 2)
					{
						String proxy1 = domainNameData[0];
						String umcID = domainNameData[1];

						url = "https://" + proxy1 + ":8443" + "/umc/userlogin.jsp?usrname=" + account.getStringValues(3) + "&pssword=" + Uri.encode(account.getStringValues(4)) + "&umc_id=" + umcID;
					
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						{
							RTCLogger.getLogger().info("PROXY :: " + proxy1 + ", UMC ID :: " + umcID);
						}
					}
				}
			}
		}
		
		web = (WebView) findViewById(R.id.webBrowser);
		web.setWebViewClient(new myWebClient());

		WebSettings webSetting = web.getSettings();
		webSetting.setJavaScriptEnabled(true);

	    // url is still empty with no active account or no usable host, and the WebView then loads
	    // nothing.
	    if(url.length() != 0)
	    {
			web.loadUrl(url);
	    }
	}
	
	@Override
	public void onBackPressed()
	{	
		// Cleared first so an SSL callback arriving after this point shows no dialog for a
		// finishing activity.
		featureSettingsUtility_ = null;
		this.finish();
		super.onBackPressed();
	}
	
	public class myWebClient extends WebViewClient 
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Every navigation is loaded in this same WebView, and returning true keeps the system
			// from handling it elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{
			// Let the user decide whether to proceed on an invalid certificate
			if (null != featureSettingsUtility_)
			{
				dialogBuilder = new AlertDialog.Builder(featureSettingsUtility_);
				dialogBuilder.setMessage(R.string.STRING_SSL_CERTIFICATE_INVALID);
				// Non-cancelable, so the user must press a button and the handler gets proceed or
				// cancel.
				dialogBuilder.setCancelable(false);
				
				dialogBuilder.setPositiveButton(R.string.STRING_PROCEED, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						handler.proceed();
					}
				});

				dialogBuilder.setNegativeButton(R.string.STRING_CANCEL, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						handler.cancel();
					}
				});
				dialogBuilder.create().show();
			}
		}
	}
}
