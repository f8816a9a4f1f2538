/*
 * Runs a two-stage over-the-air provisioning exchange for the active account. initTC51 checks the
 * account, and doProv sends a d.jsp GET through HTTPRequestManager, tagged with a TC51Data of type
 * OTA_REQUEST1. Results come back through postMessage into tcHandler on the main looper. A 200
 * reply is searched for its first href, which NetworkTask requests over a raw socket to pull a
 * Location header. A non-empty location starts a file download to ZaldeRel.PROV_FILE tagged
 * OTA_REQUEST2, which handleHTTPDownloadResponse parses. proxyIP_ and proxyPort_ are written by
 * doProv and read later by NetworkTask, so doProv must run first, and a one-shot 24-hour timer
 * retries initTC51.
 */
package com.alnevex.zalderel.gui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.http.HTTPData;
import com.alnevex.zalderel.http.HTTPRequestManager;
import com.alnevex.zalderel.uMobilityOTAReceiver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class TC51Prov {
	/**
	 * Request-type tags carried in TC51Data so a response can be routed; they are separate from
	 * tcHandler's message codes 1–3, even though the numbers overlap.
	 */
	public static final int OTA_REQUEST1 = 1;
	public static final int OTA_REQUEST2 = 2;
	
	/**
	 * doProv picks 8443 only when the server string starts with "https", otherwise 8080.
	 */
	private static final int OTA_HTTP_PORT = 8080;
	private static final int OTA_HTTPS_PORT = 8443;
	/**
	 * Host part of the server string after "//", set by doProv and read by NetworkTask when it
	 * opens its socket.
	 */
	private String proxyIP_ = "";
	private int proxyPort_ = OTA_HTTP_PORT;
	private String userID_ = "";
	private String tenant_ = "";
	/** Provisioning retry timer */
	Timer provisioningTimer_;
	ProvisioningTimerTask provisiongTimerTask_;
	
	
	/** Message Handler */
	private static final int INNER_OTA_DOWNLOAD_SUCCESS = 11;
	/**
	 * Posted by NetworkTask after the Location lookup; 11 and 12 stay clear of the codes 1–3 that
	 * tcHandler also handles.
	 */
	private static final int INNER_OTA_DOWNLOAD_FAILURE = 12;
	
	/**
	 * Passed as moduleObject_ on each outgoing request.
	 */
	TC51Prov thisObj = null;
	public TC51Prov(){
		thisObj = this;
	}
	/**
	 * Does nothing without an active account. If usrname or domain is empty, it stores 40 in int
	 * slot 32 and prompts the user. If the server is empty, it starts the license process instead.
	 * Only the full case marks the send as automatic and provisions.
	 */
	public void initTC51(){
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug("==");
		}
		Account accountObj = AccountInterface.getObject().getActiveAccount();
		if(accountObj != null){
			String usrname = accountObj.getStringValues(3);
			String domain = accountObj.getStringValues(7);
			String server = accountObj.getStringValues(9);
			if(usrname.length() > 0
				&& domain.length() > 0){
				if(server.length() > 0){
					GUIController.isAutomaticOTASend_ = true;
					String password = accountObj.getStringValues(4);
					String tenant = accountObj.getStringValues(13);
					String proxyFromIAG = accountObj.getStringValues(90);
					if(server.indexOf(":", server.indexOf("//") + 1) != -1){
						int sepPosition = server.indexOf(":", server.indexOf("//") + 1);
						server = server.substring(0,sepPosition);
					}
					// Null tenant becomes empty before trim, so the tenant parameter of the URL is
					// never the text "null".
					if(tenant == null){
						tenant = "";
					}
					tenant = tenant.trim();
					doProv(usrname,password,server,tenant);
					//	send openApp indication
					//	if proxyFromIAG has valid address then send command to Deamon.
					if(proxyFromIAG != null){
						if(proxyFromIAG.trim().length() > 0){
							GUIController.licenseProcess_.sendCommandToCore(2011);
							
						}
					}
				}else{
					GUIController.initiateLicenseProcess();
				}
			}else{
				accountObj.setINTValues(32, 40);
				AccountInterface.getObject().updateAccount(accountObj);
				showTCUserPromptDialog();
			}
		}
	}
	/**
	 * Each call re-arms the retry timer while LDAP authentication is not done, and
	 * addProvisioningTimer drops any earlier timer first.
	 */
	public void doProv(String uName_,String uPass_,String server,String tenant){
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug("==");
		}
		if(!GUIController.isLDAPAuthDone_){
			/** Enable provisioning timer */
			addProvisioningTimer();
		}
		/** Port */
		proxyPort_ = OTA_HTTP_PORT;
		int size = server.indexOf("//");
		String host = server;
		if(size > 0){
			host = server.substring(size+2);
			if(server.startsWith("https")){
				proxyPort_ = OTA_HTTPS_PORT;
			}
		}
		proxyIP_ = host;
		userID_ = uName_;
		tenant_ = tenant;
		/** Prepare URL **/
		String provisioningUrl = editUrl(server + ":" + proxyPort_ + "/d.jsp?ac=dn&umc=" + tenant_ + "&us=" + userID_ + "&de=TC51");
		if(isValidHTTPURL(provisioningUrl)){
			HTTPRequestManager httpObj = new HTTPRequestManager();
			HTTPData httpData = new HTTPData();
			TC51Data tcData = new TC51Data();
			// The response handler reads this tag back from voidData_ to tell the first request
			// from the download.
			tcData.requestType_ = OTA_REQUEST1;
			httpData.url_ = provisioningUrl;
			httpData.module_ = 0;
			httpData.moduleObject_ = thisObj;
			httpData.voidData_ = tcData;
			/** Send HTTP Request **/
			httpObj.fireHTTPRequest(httpData);
		}
	}
	/********************************************************* Response handling **************************************************************/
	/** HTTP request response. */
	private void handleHTTPResponse(HTTPData httpData){
		if(httpData != null){
			TC51Data tcData = (TC51Data) httpData.voidData_;
			if(tcData != null){
				int requestType = tcData.requestType_;
				switch(requestType){
					case OTA_REQUEST1 : {
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
							RTCLogger.getLogger().info("OTA_REQUEST1 response code :: "+httpData.statusCode_);
						}
						if(httpData.statusCode_ != 200){
				    		// A status of -1 is reported as a connection error, and any other
				    		// non-200 code is shown as a number.
				    		showProvError("provisioning failure. "+(-1 == httpData.statusCode_ ? "Connection error" : ("Error code :: "+httpData.statusCode_)));
				    		// After an automatic start, the first failure only clears the flag, so
				    		// later failures show the user prompt.
				    		if(!GUIController.isAutomaticOTASend_){
				    			showTCUserPromptDialog();
				    		}else{
				    			GUIController.isAutomaticOTASend_ = false;
				    		}
						}else{
							HandleOTA1Response(httpData.response_);
						}
						break;
					}
					case OTA_REQUEST2 : {
						break;
					}
					default:{
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
							RTCLogger.getLogger().info("Invalid request type ");
						}
						break;
					}
				}
			}else{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("No response ");
				}
			}
		}else{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("No TC data from response ");
			}
		}
	}
	
	/**
	 * First provisioning reply from server will have a link All we need to do is read that link and establish a different
	 * connection as though it goes through the proxy. 
	 *  @param response_
	 */
	private void HandleOTA1Response(ByteArrayOutputStream response_){
		// If decoding fails, content stays empty, the href check fails and the method returns
		// without showing any error.
		String content = "";
		try {
			/** parsing http response for  link */
			content = response_.toString("UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("Response :: "+content);
		}
		if(content.contains("a href")){
			int startIndex = content.indexOf("<a href");
			/** Contains http part **/
			String urlContent = content.substring(startIndex);
			int last = urlContent.indexOf(">");
			// Offset 8 skips "<a href" plus the "=" that must follow it, and the end is the first
			// ">". So "<a href=/ota/f>" gives "/ota/f", while a quoted value keeps its quote
			// characters.
			urlContent = urlContent.substring(8,last);
			/** Actual url **/
			String url = urlContent.trim();
			// An empty link starts no task and posts no message, so the user sees nothing.
			if(url.length() > 0){
				NetworkTask httpDownload = new NetworkTask();
				httpDownload.setURL(url);
				httpDownload.execute();					
			}
		}
	}
	/**
	 *  This involves connecting http socket and requesting the inner link through the proxy.
	 * @param ipAddress
	 * @param port
	 * @param url
	 * @return the redirect location, or an empty string
	 */
	private String readAndRequestOTA1InnerContent(String ipAddress,String port,String url){
		String actualURl = "";
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug("ipAddress :: "+ipAddress + "port :: "+ port+"url :: "+url);
		}
		// An unparsable port falls back to 8080.
		int portNum = OTA_HTTP_PORT;
		try{
			portNum = Integer.parseInt(port);
		}catch(Exception e){
			
		}
		/** By pass certificate **/
		GUIController.byPassCertificate();
		try{
			Socket socket = new Socket(ipAddress, portNum);
			socket.setSoTimeout(4000);
			DataOutputStream dataOut = new DataOutputStream(socket.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String content;
			/** HTTP header **/
			GUIController.byPassCertificate();  
			
			/**                                                               
			 * Note :  we have to take care while writing http header i.e CR LF and string outside string builder etc.
			 */
			dataOut.writeBytes(getOTA1Content(ipAddress, port, url));
			while(true){
				content = in.readLine();
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("== :: "+content);
				}
				// The loop ends at the first Location header or at end of stream, and other lines
				// are skipped. substring(10) drops "Location: ", and the custom scheme is mapped
				// to http only for port 8080; every other port gets https.
				if(content != null && content.startsWith("Location")){
					String location = content.substring(10);
					if(portNum == OTA_HTTP_PORT){
						location = location.replaceAll("umobility://", "http://");
					}else{
						location = location.replaceAll("umobility://", "https://");
					}
					actualURl = location;
				}else if(content != null){
					continue;
				}
				socket.close();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("<< :: "+actualURl);
		}
		return actualURl;
	}
	/**
	  * Returns http requested data for ota1 inner content
	  * @param ipAddress   Ip address
	  * @param port    Port
	  * @param url		URL
	  * @return String
	  */
	 private static String getOTA1Content(String ipAddress,String port,String url){
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append("GET ").append(url).append(" HTTP/1.1").append("\r\n");
		sb.append("Host: ").append(ipAddress).append(":").append(port).append("\r\n");
		sb.append("User-Agent: Mozilla/5.0").append("\r\n");
		sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8").append("\r\n");
		sb.append("Accept-Language: en-us,en;q=0.8,ko-kp;q=0.5,ko-kr;q=0.3").append("\r\n");
		sb.append("Accept-Encoding: gzip,deflate").append("\r\n");
		sb.append("Accept-Charset: ISO-8859-1,utf-8;q=0.7,*;q=0.7").append("\r\n");
		sb.append("Keep-Alive: 115").append("\r\n");
		sb.append("Connection: keep-alive").append("\r\n");
		sb.append("Cookie: JSESSIONID=SESSION_ID_PLACEHOLDER").append("\r\n\r\n");
		
		String newHttpParms = sb.toString();
		return newHttpParms;
	 }
	/**
	 * HTTP download request 
	 * @param httpData
	 */
	private void handleHTTPDownloadResponse(HTTPData httpData){
		if(httpData != null){
			TC51Data tcData = (TC51Data) httpData.voidData_;
			if(tcData != null){
				switch(tcData.requestType_){
					case OTA_REQUEST2 : {
						/**
						 * Provisioning HTTP response success and download too
						 */
						boolean isTc = false;
		                if(ZaldeRel.isDeviceTC){
		                	isTc = true;
		                }
						uMobilityOTAReceiver.parseuMobilityINI(ZaldeRel.PROV_FILE,"",isTc);
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
							RTCLogger.getLogger().info("UPDATING RINGTONE DATA");
						}
						GUIController.sendCustomRingtoneDataToCore();
						try{
							File ring_tone_folder_ = new File(ZaldeRel.PROV_FILE);
							if(ring_tone_folder_.exists()){
								
							}
						}catch(Exception e){
							e.toString();
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
	/**
	 * Hands the message to the main-looper handler, which lets NetworkTask report from its
	 * background thread.
	 */
	public void postMessage(Message msg){
		tcHandler.sendMessage(msg);
	}
	
	/**
	 * If no MainActivity instance exists, the toast request is dropped.
	 */
	private void showProvError(String errMsg) {
		Message msg = Message.obtain();
		msg.what = ZaldeRel.DISPLAY_TOAST;
		msg.obj = errMsg;
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().sendData(msg);
		}
	}
	
	/**
	 * Carries only the request type; as a non-static inner class, each instance keeps a reference
	 * to its TC51Prov.
	 */
	public class TC51Data{
		public int requestType_;
		
		
	}
	/**
	 * Bound to the main looper, so response handling, prompts and follow-up requests run on the UI
	 * thread whatever thread posted them.
	 */
	private Handler tcHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1 : {
					/** File download response **/
					HTTPData httpData = (HTTPData) msg.obj;
					handleHTTPDownloadResponse(httpData);
					break;
				}
				case 2 : {
					/** File download failure **/
					showProvError("provisioning download failure.");
		    		if(!GUIController.isAutomaticOTASend_){
		    			showTCUserPromptDialog();
		    		}else{
		    			GUIController.isAutomaticOTASend_ = false;
		    		}
					break;
				}
				case 3 : {
					/** HTTP request response **/
					HTTPData httpData = (HTTPData) msg.obj;
					handleHTTPResponse(httpData);
					break;
				}
				case INNER_OTA_DOWNLOAD_SUCCESS: {
					String urlContent = (String) msg.obj;
					// NetworkTask posts success only with a non-empty location, so this check
					// repeats that guarantee.
					if(urlContent.length() > 0){
						/** Url is not empty. **/
						HTTPRequestManager httpObj = new HTTPRequestManager();
						HTTPData httpData = new HTTPData();
						TC51Data tcData = new TC51Data();
						tcData.requestType_ = OTA_REQUEST2;
						httpData.url_ = urlContent;
						httpData.module_ = 0;
						httpData.moduleObject_ = thisObj;
						// The download target is the same path that handleHTTPDownloadResponse
						// later parses.
						httpData.localPath_ = ZaldeRel.PROV_FILE;
						httpData.voidData_ = tcData;
						/** Send HTTP Request **/
						httpObj.downloadHTTPFileRequest(httpData);
					}
					break;
				}
				case INNER_OTA_DOWNLOAD_FAILURE: {
					showProvError("provisioning failure while retriving OTA link");
					if(!GUIController.isAutomaticOTASend_){
		    			showTCUserPromptDialog();
		    		}else{
		    			GUIController.isAutomaticOTASend_ = false;
		    		}
					break;
				}
			}
		}
	};
	/********************************************************* user prompt dialog **************************************************************/
	
	public void showTCUserPromptDialog(){
		new UITask().execute();
	}
	private class UITask extends AsyncTask<Void,Void,Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			// Polls once a second for up to five seconds and stops early once MainActivity exists
			// and is not paused. After five tries it goes on anyway.
			for (int i=0;i<5;i++) {
				/**
				 * Check if UI is available then break while loop
				 */
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("attempt = "+i);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
						RTCLogger.getLogger().error("Force Stop Application e :: "+e.toString());
					}
				}
				if (null != MainActivity.getInstance() && !MainActivity.getInstance().isPause()) {
					break;
				}
			}
			
			// With any line in use, no prompt is shown and nothing retries it.
			if(GUIController.guiLines_.isEmpty()){
				/**
				 * No calls in progress
				 */
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("PROMPT_USER");
				}
				if(null != MainActivity.getInstance() ){
					Message msg = Message.obtain();
					msg.what = ZaldeRel.PROMPT_TC51_USER;
					msg.arg1 = 1;
					MainActivity.getInstance().sendData(msg);
				}else{
					/**
					 * we need to inflate main activity, 
					 * Later notify Main activity to close
					 */
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
						RTCLogger.getLogger().info("inflate activity PROMPT_USER ");
					}
					// Used when no MainActivity instance exists; FLAG_ACTIVITY_NEW_TASK is needed
					// when the context is not an Activity, and the extras tell the activity to
					// show the prompt.
					Intent intent = new Intent(ZaldeRelContextProvider.getContext(),MainActivity.class);
					intent.putExtra("PROMPT_TC51_USER",true);
					intent.putExtra("IS_FAIL", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ZaldeRelContextProvider.getContext().startActivity(intent);
				}
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}
	
	/********************************************************* Validations **************************************************************/
	/**
	 * Prefixes the URL with http:// when it has no http or https scheme
	 * @param url
	 * @return
	 */
	private String editUrl(String url){
		if(url != null){
			if(!(url.startsWith("http://") || url.startsWith("https://"))){
				return "http://"+url;
			}
			return url;
		}
		return url;
	}
	/**
	 * Check http URL or not
	 * @param url
	 * @return
	 */
	private boolean isValidHTTPURL(String url){
		if(url != null){
			url = url.trim();
			if(url.startsWith("http://") || url.startsWith("https://")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/********************************************** TC51 PROVISIONING TIMER ******************************************************************/
	private class ProvisioningTimerTask extends TimerTask {
		@Override
		public void run() {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
				RTCLogger.getLogger().debug("==");
			}
			removeProvisioningTimer();
			if(GUIController.guiLines_.isEmpty()){
				/**
				 * No calls in progress
				 * Retry Authentication 
				 */
				initTC51();
			}else{
				/**
				 * Call in progress 
				 * Enable 'forceOTA' flag
				 */
				GUIController.isWaitingForProvToDone_ = true;
			}
		}
	}
	/**
	 * One-shot delay of 24*60*60*1000 = 86,400,000 ms, which fits in an int. Removing first keeps
	 * at most one pending task.
	 */
	private void addProvisioningTimer() {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug("==");
		}
		removeProvisioningTimer();
		
		provisioningTimer_ = new Timer();
		provisiongTimerTask_ = new ProvisioningTimerTask();
		provisioningTimer_.schedule(provisiongTimerTask_, 24 * 60 * 60 * 1000);
	}
	/**
	 * Safe to call repeatedly, because both fields are null-checked and then cleared.
	 */
	public void removeProvisioningTimer() {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug("==");
		}
		if (null != provisioningTimer_) {
			provisioningTimer_.cancel();
			provisioningTimer_.purge();
			provisioningTimer_ = null;
		}
		if (null != provisiongTimerTask_) {
			provisiongTimerTask_.cancel();
			provisiongTimerTask_ = null;
		}
	}
	
	
/********************************************************* Network task **************************************************************/
	
	private class NetworkTask extends AsyncTask<Void,Void,Void>{

		private String url_;
		public void setURL(String url){
			url_ = url;
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(url_.length() > 0){
				// Reads proxyIP_ and proxyPort_ when it runs, so it uses the values from the
				// latest doProv.
				String url = readAndRequestOTA1InnerContent(proxyIP_,String.valueOf(proxyPort_),url_);
				Message msg = Message.obtain();
				// Defaults to failure, which covers an empty location from a timeout, an error or
				// no Location header.
				msg.what = INNER_OTA_DOWNLOAD_FAILURE;
				if(url.length() > 0){
					msg.what = INNER_OTA_DOWNLOAD_SUCCESS;
					msg.obj = url;
				}
				postMessage(msg);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
