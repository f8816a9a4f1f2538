package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * uRoam / uMC look-up: asks the uRoam server which uMC serves this phone
 * (new settings arrive as a settings file, handled like a software-update
 * setting, which restarts the service when they changed), and hands the
 * SIP credentials to a uMC that does not know the user yet.
 */
public class uMCLocator {

	/**
	 * @param serverPort uRoam server as "host:port"
	 */
	public static void getuMCDetail(String serverPort, String cellNumber, String ip, boolean ipChanged) {
		try {
			int colon = serverPort.lastIndexOf(':');
			String server = serverPort.substring(0, colon);
			String port = serverPort.substring(colon + 1);
			String uri = "/uroam/servlet/prov?action=getsettings&ty=cell&val=" + encode(cellNumber)
					+ "&os=A&ip=" + encode(ip) + "&ipchanged=" + (ipChanged ? 1 : 0)
					+ "&usrname=" + encode(Config.getValue("uPM_Login"))
					+ "&pssword=" + encode(Config.getValue("uPM_Password"));
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getuMCDetail :: " + server + ":" + port + ", cell " + cellNumber + ", ip " + ip + ", ipChanged " + ipChanged);
			int ret = SwManager.readIniFile(server, port, uri);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getuMCDetail << " + ret);
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * @return true when the uMC accepted the credentials
	 */
	public static boolean sendCredentials(String ip, int port, String user, String pwd, String authName, String domain, String did) {
		boolean accepted = false;
		try {
			URL url = new URL("http://" + ip + ":" + port + "/umc/servlet/prov?action=setcredentials");
			byte[] body = ("usrname=" + encode(user) + "&pssword=" + encode(pwd) + "&authname=" + encode(authName)
					+ "&domain=" + encode(domain) + "&did=" + encode(did)).getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(4000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			accepted = (status == 200);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("sendCredentials :: " + ip + ":" + port + ", user " + user + " :: " + status);
		} catch (Exception e) {
			LogWriter.err(e);
		}
		return accepted;
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
