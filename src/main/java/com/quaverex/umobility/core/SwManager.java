/*
 * Checks a provisioning server for software upgrades and downloads settings files for the app.
 * checkForSWUpdates builds a versioned query and posts it through makeRequest. Depending on the
 * responsenumber reply header, it opens an upgrade alert or shows a toast. The first call that
 * gets past its server and IP checks also starts a shared 24-hour Timer, which reruns the check
 * through run. updateSettings chooses where the settings file comes from: a servlet on the web
 * server, or an OTA page parsed by getSettingsFromuRoam. Both routes end in readIniFile, which
 * sends a raw GET over a socket, follows the Location reply header, saves the file and passes its
 * path to OTAReceiver.
 */
package com.quaverex.umobility.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.OTAReceiver;
import com.quaverex.umobility.gui.SwUpdateAlert;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Extends TimerTask so that an instance can be handed to swUpdateTimer; the only scheduled work is
 * the periodic update check.
 */
public class SwManager extends TimerTask {

	/**
	 * 24 hours in milliseconds (1440 × 60 × 1000 = 86,400,000), used both as the first delay and
	 * as the period of the update timer.
	 */
	public static long SW_UPDATE_TIMER = 1440 * 60 * 1000;
	/**
	 * 72 hours in milliseconds: 72 × 60 × 60 × 1000 = 259,200,000.
	 */
	public static long SW_UPDATE_FAILURE_TIMER = 72 * 60 * 60 * 1000;
	/**
	 * The task scheduled on swUpdateTimer, created in checkForSWUpdates together with the timer.
	 */
	private static SwManager swManager;
	/**
	 * Null until checkForSWUpdates first passes its server and IP checks; once it is non-null,
	 * checkForSWUpdates does not schedule a second timer.
	 */
	public static Timer swUpdateTimer;
	public static boolean skipToMakeRequest;

	/**
	 * Runs on the Timer's background thread every SW_UPDATE_TIMER milliseconds and repeats the
	 * update check; the return value is ignored.
	 */
	public void run() {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Timer Fired Checkforupdates");

		checkForSWUpdates();

	}

	static ProgressDialog dialog = null;

	/**
	 * Builds the raw HTTP/1.1 GET request text that readIniFile writes to the socket; the Host
	 * header joins webIP and webPort, and the closing doubled CRLF ends the header block so the
	 * server can reply.
	 */
	private static String getContent(String webIP, String webPort, String uri) {
		StringBuffer content = new StringBuffer("");
		content.append("GET ").append(uri).append(" HTTP/1.1\r\n")
				.append("Host: ").append(webIP).append(":").append(webPort)
				.append("\r\n").append("User-Agent: Mozilla/5.0\r\n")
				.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n")
				.append("Accept-Language: en-us,en;q=0.8,ko-kp;q=0.5,ko-kr;q=0.3\r\n")
				.append("Accept-Encoding: gzip,deflate\r\n")
				.append("Accept-Charset: ISO-8859-1,utf-8;q=0.7,*;q=0.7\r\n")
				.append("Keep-Alive: 115\r\n")
				.append("Connection: keep-alive\r\n")
				.append("Cookie: JSESSIONID=SESSION_ID_PLACEHOLDER\r\n\r\n");
		return content.toString();
	}

	/**
	 * Requests the settings file either from the web server or through the
	 * given OTA link.
	 * 
	 * @return int - always 0
	 */
	public static int updateSettings(String webIP, String webPort,String otaLink) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("updateSettings >>");

		int retCode = 0;

		// The configured phone number becomes the val query parameter, which identifies this
		// device to the settings servlet.
		String cellNumber = Config.getValue("PhoneNumber");

		try {
			String ipAddress = "0.0.0.0";
			String reqStr = "";

			ipAddress = NetworkManager.getCurrentIPAddress();

			if (ipAddress.length() <= 0 || ipAddress.equals("0.0.0.0")) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("invalid ip address. so just return");
				return retCode;
			}

			// An empty otaLink selects the web-server servlet. Otherwise otaLink must start with
			// http, and any other text is shown to the user as a toast instead of being requested.
			if(otaLink.length() <= 0) {
				if (webIP.length() > 0 && webPort.length() > 0) {
					reqStr = "/umc/servlet/prov?action=getsettings&ty=cell&val="
							+ cellNumber + "&os=A";
					// readIniFile's result is not used; this method returns 0 on every path.
					readIniFile(webIP, webPort, reqStr);
				}else{
					Toast.makeText(uMobilityContextProvider.getContext(),
							"webIP & webPort not Available", Toast.LENGTH_LONG)
							.show();
					return retCode;
				}
			}else{
				if(otaLink.startsWith("http"))
					getSettingsFromuRoam(otaLink);
				else{
					Toast.makeText(uMobilityContextProvider.getContext(),
							otaLink, Toast.LENGTH_LONG)
							.show();
					return retCode;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a throw from the address lookup, is logged, and the method
			// still returns 0.
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("updateSettings e :: " + e.toString());
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("updateSettings << ");

		return retCode;
	}

	/**
	 * Fetches the page behind the given OTA link and reads the settings file
	 * from the first hyperlink found in it.
	 * 
	 * @param reqStr - OTA link
	 * @return int - always 0
	 */
	public static int getSettingsFromuRoam(String reqStr) {
		int retCode = 0;

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getSettingsFromuRoam >> "+reqStr);

		String ipAddress = "";
		String port = "";

		try {
			int indexOfSlash = reqStr.indexOf("//");
			if (indexOfSlash > 0) {
				String subString = reqStr.substring(indexOfSlash);
				int indexOfColon = subString.indexOf(":");
				if (indexOfColon > 0) {
					String portString = subString.substring(indexOfColon);
					int indexOfPortSlash = portString.indexOf("/");
					if (indexOfPortSlash < 0)
						indexOfPortSlash = portString.length();
					ipAddress = subString.substring(2, indexOfColon);
					// portString starts with the colon, so index 1 skips it; if no slash follows,
					// the port runs to the end of the link.
					port = portString.substring(1, indexOfPortSlash);
				} else {
					int indexOfHostEnd = subString.indexOf("/", 2);
					ipAddress = subString.substring(2,
							indexOfHostEnd > 0 ? indexOfHostEnd : subString.length());
				}
			}

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Request for OTA update Settings : " + reqStr);

			// The OTA page itself is fetched with a POST through makeRequest, while the hyperlink
			// found in it is later fetched with a raw GET.
			HttpResponse response = makeRequest(reqStr);
			
			if (response != null){

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write(response.getStatusLine().getStatusCode()
							+ " received");

				if (response.getStatusLine() != null
						&& response.getStatusLine().getStatusCode() == 200) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("200 received in responseNumber");

					Header contentLengthHeader = response.getFirstHeader(
							"Content-Length");
					String contentLength = contentLengthHeader != null
							? contentLengthHeader.getValue() : null;

					// A missing header leaves contentLength null, parseInt throws, and
					// iContentLength stays 0. The test below still lets such a body through, so
					// only an explicit length of 0 or less skips it.
					int iContentLength = 0;
					try {
						iContentLength = Integer.parseInt(contentLength);
					} catch (Exception e) {
						if (LogWriter.isValidLevel(Log.ERROR))
							LogWriter.write("iContentLength e :: "
									+ e.toString());
					}

					if (iContentLength > 0 || contentLength == null) {
						HttpEntity entity = response.getEntity();

						InputStream stream = entity.getContent();

						DataInputStream dis = new DataInputStream(stream);

						String lineData;
						// skip lines until the one holding the hyperlink
						do {
							// Reads until the first non-empty line that contains 'a href'; only
							// that first line is used.
							lineData = dis.readLine();
						} while (lineData.length() <= 0
								|| !lineData.contains("a href"));

						int hrefStartIndex = lineData
								.indexOf("<a href");

						lineData = lineData
								.substring(hrefStartIndex);

						int hrefEndIndex = lineData.indexOf(">");

						// Index 8 skips '<a href=' (8 characters), and the text up to the first
						// '>' is the link. For <a href=/set.ini> this yields /set.ini, which
						// readIniFile then requests from the host and port parsed above.
						lineData = lineData.substring(8,
								hrefEndIndex).trim();

						if (lineData.length() > 0) {
							readIniFile(ipAddress, port,
									lineData);
						}
					}
				}
			} 

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("getSettingsFromuRoam e :: " + e.toString());
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getSettingsFromuRoam <<");

		return retCode;
	}

	/**
	 * Sends a GET for the given uri to the server, follows the Location header
	 * of the reply, stores the downloaded settings file under the uMobility
	 * location and hands it over to OTAReceiver.
	 * 
	 * @return int - 1 when the settings file was handed over, 0 otherwise
	 */
	public static int readIniFile(String ipAddress, String port,
			String url) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("readIniFile uri :: " + url);

		int retCode = 0;

		String newRequestLocation = "";

		// Default used when port is empty or not a number, as happens for OTA links without an
		// explicit port.
		int iPort = 8080;
		try {
			iPort = Integer.parseInt(port);
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Parsing Port e :: " + e.toString());
		}

		try {
			BufferedReader inFromServer;
			try {
				Socket clientSocket;
				
				clientSocket = new Socket(ipAddress, iPort);

				// Each read blocks for at most 4 seconds; a timeout throws into the inner catch,
				// which leaves newRequestLocation empty, so no download follows.
				clientSocket.setSoTimeout(4000);

				DataOutputStream outToServer = new DataOutputStream(
						clientSocket.getOutputStream());

				inFromServer = new BufferedReader(new InputStreamReader(
						clientSocket.getInputStream()));

				String get = getContent(ipAddress, port, url);

				outToServer.writeBytes(get);

				String modifiedSentence;
				// Scans reply lines until the first Location header or the end of the stream; the
				// rest of the reply, including any body, is not read.
				do {

					modifiedSentence = inFromServer.readLine();

					if (modifiedSentence != null
							&& modifiedSentence.startsWith("Location")) {
						String temp = modifiedSentence.substring(10);

						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Location :: " + temp);

						newRequestLocation = temp.replaceAll("umobility://",
								"http://");

						break;
					}

				} while (modifiedSentence != null);

			} catch (Exception e) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("readIniFile socket e :: " + e.toString());

				e.printStackTrace();
			}

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("request location :: " + newRequestLocation);

			// A download happens only after a redirect; a reply without a Location header ends
			// with return code 0.
			if (newRequestLocation != null && newRequestLocation.length() > 0) {

				HttpResponse finalResponse = makeRequest(newRequestLocation);
				LogWriter.write("Final response :: " + finalResponse);
				if (finalResponse != null && finalResponse.getStatusLine() != null
						&& finalResponse.getStatusLine().getStatusCode() == 200) {

					// get the response message

					InputStream stream = finalResponse.getEntity().getContent();
					if (stream == null) {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("stream null");
						return retCode;

					}

					/* new File path */
					File temp = new File(uMobility.uMOBILITY_LOCATION,"uMobilityhttp.jad");

					// The body is saved as uMobilityhttp.jad under uMOBILITY_LOCATION, overwriting
					// any earlier file of that name, and the file is marked for deletion when the
					// VM exits.
					temp.deleteOnExit();

					String tempPath = temp.getAbsolutePath();

					FileOutputStream out = new FileOutputStream(temp);

					// Copies the body in 128-byte chunks until read returns -1 at end of stream; a
					// 0-byte read also stops the copy.
					byte buf[] = new byte[128];

					do {
						int numread = stream.read(buf);
						if (numread <= 0) {

							break;
						}
						out.write(buf, 0, numread);
					} while (true);

					try {
						stream.close();
					} catch (Exception ce) {
						LogWriter.err(ce);
					}

					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("new file path :: " + tempPath);

					
					// OTAReceiver receives the saved file path under the SWSettings key, with null
					// as its first argument.
					HashMap<String, String> swSettings = new HashMap<String, String>();
					swSettings.put("SWSettings", tempPath);
					
					
					OTAReceiver.handleSetting(null, swSettings);
					// 1 is set only here, after the handover returns without throwing.
					retCode = 1;

					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("uMobility Location server update complete");
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("readIniFile e :: " + e.toString());
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("readIniFile <<");

		return retCode;
	}

	/**
	 * function to check the software download updates.
	 * 
	 * @return an int: 1-update details received from server; 0-otherwise
	 */
	public static int checkForSWUpdates() {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("checkForSWUpdates >>");

		int retCode = 0;

		try {
			String stOsversion = "";

			// Both server values come from Config. An empty port falls back to 8080, while an
			// empty server ends the check with 0 before any timer is started.
			String uRoamServer = Config.getValue("uROAM_Server");
			String uRoamPort = Config.getValue("uROAM_Server_Port");
			if (uRoamPort.length() <= 0)
				uRoamPort = "8080";

			if (uRoamServer.equals("")) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("File server entry blank. so just return");
				return retCode;
			}

			String ipAddress = "0.0.0.0";
			String reqStr = "";

			ipAddress = NetworkManager.getCurrentIPAddress();

			if (ipAddress.length() <= 0 || ipAddress.equals("0.0.0.0")) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("invalid ip address. so just return");
				return retCode;
			}

			// Schedules the recurring check: the first run comes after 24 hours, then one every 24
			// hours. Later calls, including those made through run, see a non-null timer and skip
			// this.
			if (swUpdateTimer == null) {
				// Start timer that will check for sw updates for every 24
				// hours
				swUpdateTimer = new Timer();
				swManager = new SwManager();
				swUpdateTimer.schedule(swManager, SW_UPDATE_TIMER,
						SW_UPDATE_TIMER);
			}

			// Fixed build identity sent to the server; with these values the non-empty test below
			// always passes.
			String productId = "5.0.31";
			String productVersion = "1.5.0.31";
			String buildDate = "260416";
			String deviceName = "Android";

			if (!productId.equals("") && !productVersion.equals("")
					&& !buildDate.equals("")) {

				// Anything after an underscore is dropped before the version is encoded.
				int underscoreIndex = productVersion.indexOf("_");
				if (underscoreIndex >= 0)
					productVersion = productVersion.substring(0,
							underscoreIndex);

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("productVersion :: " + productVersion);

				String[] arry = productVersion.split("\\.");

				productVersion = "";

				for (int i = 0; i < arry.length; i++) {
					LogWriter.write("arry :: " + arry[i]);

					if (arry[i].length() == 1) {
						arry[i] = "0" + arry[i];
					} else if (arry[i].length() == 0) {
						arry[i] = "00" + arry[i];
					}

					productVersion += arry[i].substring(0, 2);

				}

				if (productVersion.length() > 6)
					productVersion = productVersion.substring(0, 6);
				else if (productVersion.length() < 6) {
					int len = 6 - productVersion.length();

					for (int j = 0; j < len; j++) {
						productVersion += "0";
					}
				}

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("productVersion :: " + productVersion);

				// OTAID must parse to a non-negative integer; a missing or invalid value leaves
				// -1, and no request is sent.
				String OTA_ID = Config.getValue("OTAID");
				
				int otaID = -1;

				try {
					otaID = Integer.parseInt(OTA_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (otaID >= 0) {
					// The query carries the device name, the OS flag A, the OTA id, the six-digit
					// version and the build date.
					reqStr = new StringBuffer("").append("http://")
							.append(uRoamServer).append(":").append(uRoamPort)
							
							.append("/uroam/servlet/prov?action=softwaredetails&devicename=")
							.append(deviceName).append("&os=A").append("&id=")
							.append(otaID).append("&productversion=")
							.append(productVersion).append("&ddmmyy=")
							.append(buildDate).toString();

					HttpResponse response = makeRequest(reqStr);

					if (response != null) {

						// The responsenumber header decides the outcome: 202 means an upgrade
						// exists, and 200 means the installed build is current.
						if (response.getStatusLine().getStatusCode() == 200) {

							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("200 received");

							Header responseNumberHeader = response.getFirstHeader("responsenumber");
							
							System.out.println("responseNumber :: "
									+ (responseNumberHeader != null ? responseNumberHeader.getValue() : null));
							
							if (responseNumberHeader != null) {
								if (responseNumberHeader.getValue().equals("202")) {
									if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("responsenumber 202");
									// The os header value goes into the download URL that is
									// passed to the alert.
									stOsversion = response.getFirstHeader("os")
											.getValue();

									reqStr = new StringBuffer("")
											.append("http://")
											.append(uRoamServer).append(":")
											.append(uRoamPort)
											.append("/uroam/servlet/prov?action=download")
											.append("&id=")
											.append(otaID)
											.append("&osversion=")
											.append(stOsversion).toString();

									String message = uMobilityContextProvider
											.getContext().getString(R.string.upgrade_available);
	
									// The upgrade prompt is a separate activity that receives the
									// message and the download URI as extras;
									// FLAG_ACTIVITY_NEW_TASK lets it start from a context that is
									// not an Activity.
									Intent intent = new Intent(
											uMobilityContextProvider
													.getContext(),
											SwUpdateAlert.class);
	
									intent.putExtra("message", message);
									intent.putExtra("URI", reqStr);
	
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									uMobilityContextProvider.getContext()
											.startActivity(intent);
	
	
								} else if (responseNumberHeader.getValue().equals("200")) {
									if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("responsenumber 200");
	
									Toast.makeText(
											uMobilityContextProvider
													.getContext(),
											uMobilityContextProvider
													.getContext()
													.getString(
															R.string.latest_already_installed),
											Toast.LENGTH_LONG).show();
	
								}

								// Set whenever the header is present, so an unrecognised
								// responsenumber value also returns 1 without any prompt or toast.
								retCode = 1;

								if (LogWriter.isValidLevel(Log.INFO))
									LogWriter
											.write("User prompted to update the sw with response :: "
													+ responseNumberHeader
															.getValue());
							} 
						} 
					}

				} 
			}
		} catch (Exception e) {
			// Failures anywhere above are logged, and retCode keeps whatever value it had reached.
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("checkForSWUpdates e :: " + e.toString());
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("checkForSWUpdates <<");

		return retCode;
	}

	/**
	 * Sends an HTTP POST with no body to address and returns the response, or null if the client
	 * throws; every caller here treats null as no reply.
	 */
	private static HttpResponse makeRequest(String address) {
		LogWriter.write("makeRequest address :: " + address);

		HttpResponse response = null;

		try {

			// Limits both connecting and waiting for data to 4 seconds each, the same as the
			// socket timeout in readIniFile.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 4000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// A new client is built for each call, so no connections or cookies carry over between
			// requests.
			HttpClient client = new DefaultHttpClient(httpParameters);

			HttpPost filePost = new HttpPost(address);

			response = client.execute(filePost);
		} catch (Exception e) {
			LogWriter.write("makeRequest e :: " + e.toString());
		}

		return response;
	}

}
