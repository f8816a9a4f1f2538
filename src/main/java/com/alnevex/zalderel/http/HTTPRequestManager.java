/*
 * Runs HTTP work off the main thread and reports the outcome to a module owner through an Android
 * Message. fireHTTPRequest wraps an HTTPData in an HTTPRequest task, which fetches the URL with
 * fireURL or fireHttpsURL and collects the body with readresponse. downloadHTTPFileRequest wraps
 * it in an HTTPDownloadRequest task, which calls downloadHttpFile to save the URL to a local path.
 * That download is conditional on a timestamp and link kept in the active Account, which it
 * updates after writing the file. In both tasks a reply is posted only when module_ is 0, to
 * moduleObject_ cast to TC51Prov, carrying the caller's voidData_ back.
 */
package com.alnevex.zalderel.http;

import android.os.AsyncTask;
import android.os.Message;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.TC51Prov;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HTTPRequestManager {
	
	public final static int HTTP_PORT = 80; 
	public final static int HTTPS_PORT = 8443; 
	/**
	 * 32 * 1000 = 32000 milliseconds.
	 */
	public final static int HTTP_TIME_OUT = 32 *1000; 
	public final static int RESPONSE_HTTP_200 = 200; 
	public final static int RESPONSE_HTTP_403 = 403; 
	public final static int RESPONSE_HTTP_404 = 404; 
	
	/**
	 * Used as Message.what for plain requests. HTTPRequest sends HTTP_SUCCESS whenever a fetch was
	 * attempted, whatever the status code, so a receiver has to check statusCode_ itself.
	 */
	public final static int HTTP_SUCCESS = 3; 
	public final static int HTTP_FAIL = 4; 

	/**
	 * Used as Message.what by HTTPDownloadRequest, which sends one of these two values after every
	 * download attempt.
	 */
	public final static int HTTP_DOWNLOAD_SUCCESS = 1;
	public final static int HTTP_DOWNLOAD_FAIL =2;
    
	public final static long MINUTE_IN_MILIS = 60000;
	/**
	 * 60000 * 60 = 3,600,000 milliseconds per hour; 24 * 7 = 168 hours below.
	 */
	public final static long HOURS_MILIS_CONVERTER = MINUTE_IN_MILIS*60;
	public final static int LOCAL_TRAIL_EXPIRE_HOURS = 24*7;
	
	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once;
	 * the network work runs in its doInBackground, off the main thread.
	 */
	public void fireHTTPRequest(HTTPData hData){
		HTTPRequest httpRequest = new HTTPRequest();
		httpRequest.setHTTPData(hData);
		httpRequest.execute();
	}
	
	public void downloadHTTPFileRequest(HTTPData hData){
		HTTPDownloadRequest httpRequest = new HTTPDownloadRequest();
		httpRequest.setHTTPData(hData);
		httpRequest.execute();
	}
	
	/**
	 * Returns a new HTTPData, not the caller's. statusCode_ stays -1 if parsing or connecting
	 * fails before a code is read, and response_ is filled only on 200, so any other code leaves
	 * it null. Every exception is printed and swallowed.
	 */
	private HTTPData fireURL(String server){
		HTTPData hData = new HTTPData();
		HttpURLConnection con = null;
		try{
			URL obj = new URL(server);
			con = (HttpURLConnection)obj.openConnection();
			hData.statusCode_ = con.getResponseCode();
			if(hData.statusCode_  == RESPONSE_HTTP_200){
				hData.response_ = readresponse(con.getInputStream());
			}
		}catch(MalformedURLException ex){
			ex.printStackTrace();
		}catch(IOException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return hData;
	}
	
	/**
	 * Same contract as fireURL but for HTTPS. If the URL opens a non-HTTPS connection, the cast
	 * throws, the general catch swallows it, and statusCode_ stays -1.
	 */
	private HTTPData fireHttpsURL(String server){
		HTTPData hData = new HTTPData();
		HttpsURLConnection con = null;
		try{
			URL obj = new URL(server);
			GUIController.byPassCertificate();
			con = (HttpsURLConnection)obj.openConnection();
			hData.statusCode_ = con.getResponseCode();
			if(hData.statusCode_  == RESPONSE_HTTP_200){
				hData.response_ = readresponse(con.getInputStream());
			}
		}catch(MalformedURLException ex){
			ex.printStackTrace();
		}catch(IOException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return hData;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns 0 or less. If an IOException occurs
	 * partway, the bytes gathered so far are returned. The input stream is not closed here.
	 */
	private ByteArrayOutputStream readresponse(InputStream  in){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			 int i;
             byte[] buffer = new byte[1024];
             while ((i = in.read(buffer)) > 0) {
            	 stream.write(buffer, 0, i);
             }
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return stream;
	}
	
	private class HTTPRequest extends AsyncTask<Void, Void, Void> {

		private HTTPData httpData = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (httpData != null) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
					RTCLogger.getLogger().debug("Request URL :: " + httpData.url_);
				}
				HTTPData hData = null;
				// An empty URL leaves hData null, so the task only logs "null request" and posts
				// nothing.
				if (httpData.url_.length() > 0) {
					// The prefix check is case-sensitive: only a URL starting with lowercase
					// "https" takes the HTTPS path.
					if(httpData.url_.startsWith("https")){
						hData = fireHttpsURL(httpData.url_);
					}else{
						hData = fireURL(httpData.url_);
					}
				}
				if(hData!=null){
					// Only module 0 gets a reply, so moduleObject_ must be a TC51Prov in that
					// case. The reply is the fresh hData, with the caller's voidData_ reference
					// copied in so the receiver can match it to its request.
					if (httpData.module_ == 0) {
						hData.voidData_ = httpData.voidData_;
						Message msg = Message.obtain();
						msg.what = HTTP_SUCCESS;
						msg.obj = hData;
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
							RTCLogger.getLogger().info("casting obj to tc51");
						}
						((TC51Prov)httpData.moduleObject_).postMessage(msg);
					}
				}else{
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
						RTCLogger.getLogger().info("null request");
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		private void setHTTPData(HTTPData hData) {
			httpData = hData;
		}
	}
	
	
	/**
	 * Returns true when the file was written, or when the server answers 304 for a conditional
	 * request. Returns false for empty arguments, any other status, or any exception, which is
	 * logged and not rethrown. Account keys 92 and 65 hold the stored Last-Modified time and the
	 * link it belongs to.
	 */
	private boolean downloadHttpFile(String urlPath ,String localPath) throws IOException {
		if(localPath.length() > 0 && urlPath.length() > 0){
			
			AccountInterface ainterface = AccountInterface.getObject();
			Account activedAccount = ainterface.getActiveAccount();
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("Download link :: " + urlPath);
			}
			GUIController.byPassCertificate();
			try{
				URL url = new URL(urlPath);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				long lastModified = activedAccount.getLongValues(92);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Last modified time of INI : " + lastModified);
				}
				// Conditional request only when the cached file came from the same link
			    if (lastModified > 0) {
			    	String cacheLink = activedAccount.getStringValues(65);
			    	if(cacheLink.equals(urlPath)){
			        	httpURLConnection.setIfModifiedSince(lastModified);
			    	}
			    }
			    httpURLConnection.connect();
				// The body is read before the status is checked. It is only logged; the file is
				// written from a separate stream further down.
				ByteArrayOutputStream response = readresponse(httpURLConnection.getInputStream());
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Response message : " + response);
				}
			    int responseCode = httpURLConnection.getResponseCode();
			    // Example: 304 returns true and leaves the local file and the stored values
			    // untouched, while 404 returns false.
			    if(HttpURLConnection.HTTP_OK != responseCode){
			    	// Unchanged file counts as a successful download
			    	if(HttpURLConnection.HTTP_NOT_MODIFIED == responseCode){
			    		return true;
			    	}
			    	return false;
			    }
			    
				// getLastModified yields 0 when the header is absent; storing 0 makes the next
				// download unconditional.
				lastModified = httpURLConnection.getLastModified();
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Changed last modified time of INI : " + lastModified);
				}
				// A second request through url.openStream() supplies the bytes written to
				// localPath.
				InputStream in = new BufferedInputStream(url.openStream(), 8192);
				OutputStream out = new FileOutputStream(localPath);
				byte buf[] = new byte[1024];
				int byteRead;
				while ((byteRead = in.read(buf)) != -1) {
					out.write(buf, 0, byteRead);
				}
			    out.flush();
			    out.close();
				in.close();
		        // The timestamp and link are stored only after the file has been fully written. An
		        // exception before this point keeps the old values, so the next call repeats the
		        // same conditional check.
		        activedAccount.setLongValues(92,lastModified) ;
		        activedAccount.setStringValues(65, urlPath) ;
		        ainterface.updateAccount(activedAccount);
				httpURLConnection.disconnect();
				return true;
			}catch(Exception e){
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
					RTCLogger.getLogger().info("E : " + e.toString());
				}
			}
		}
		return false;
	}
	
	private class HTTPDownloadRequest extends AsyncTask<Void, Void, Void> {

		private HTTPData httpData = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Starts as failure, so only a true result from downloadHttpFile changes it.
			int Status = HTTP_DOWNLOAD_FAIL;
			if (httpData != null) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
					RTCLogger.getLogger().debug("Request URL :: " + httpData.url_);
				}
				GUIController.byPassCertificate();
				try {
					if(downloadHttpFile(httpData.url_ , httpData.localPath_)){
						Status = HTTP_DOWNLOAD_SUCCESS;
					}
				} catch (IOException e) {
					Status = HTTP_DOWNLOAD_FAIL;
					e.printStackTrace();
				}
				// A message is posted even on failure. wData carries only the caller's voidData_;
				// the outcome is in msg.what.
				if (httpData.module_ == 0) {
					HTTPData wData = new HTTPData();
					wData.voidData_ = httpData.voidData_;
					Message msg = Message.obtain();
					msg.what = Status;
					msg.obj = wData;
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
						RTCLogger.getLogger().info("casting obj to tc51");
					}
					((TC51Prov)httpData.moduleObject_).postMessage(msg);
				}	
			}else{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("null download request");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		private void setHTTPData(HTTPData hData) {
			httpData = hData;
		}
	}
}
