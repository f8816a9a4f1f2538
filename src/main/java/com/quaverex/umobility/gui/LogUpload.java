/*
 * A settings screen that packs the app's log files, a typed issue note and a copy of the config
 * file into a zip and sends it by HTTP multipart POST or by FTP. onStart fills the URL field from
 * shared preferences, and the URL field's focus listener picks the protocol from the URL prefix.
 * The upload button shows a spinner and starts LoadingThread, which runs the chosen upload off the
 * UI thread. Alerts go through a Handler created with the activity, so the dialogs are shown on
 * the main thread. onStop writes a changed URL or FTP user name back to preferences, using the
 * flags set by islogSettingChanged.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.httphelper.FilePart;
import com.quaverex.umobility.httphelper.MultipartEntity;
import com.quaverex.umobility.httphelper.Part;
import com.quaverex.umobility.httphelper.StringPart;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogUpload extends Activity {
	EditText serv_addr;
	EditText name; 
	EditText pswd;
	/**
	 * Holds the URL field text as of its last focus change; httpUpload posts to this value, not to
	 * the field's current text.
	 */
	String url_check;
	/**
	 * Static and set in onStart; the dialog builders made from the worker thread use it as their
	 * context.
	 */
	static Context ctx;
	File outFilename;
	File f_issue;
	OutputStream os;
	byte[] buf = new byte[1024];
	String url;
	URLConnection urlc;
	/**
	 * True selects HTTP and false selects FTP; onStart resets it to true and the focus listener
	 * switches it.
	 */
	static boolean http_fttp;
	String password;
	public static final String DATE_FORMAT_NOW = "yyyy_MM_dd_HH_mm_ss";
	Date today;
	String voip_proxy;
	String voip_name, voip_pswd;
	String persist_ftpUsername, persist_logUploadURL;
	/**
	 * islogSettingChanged only ever sets these to true, so once set they stay set for this
	 * instance and drive what onStop persists.
	 */
	boolean isUrlChanged = false, isFtpNameChanged = false;
	ProgressDialog pbarDialog = null;

	boolean logSettingSaved = false;

	/**
	 * Alerts use what code 2; the handler treats code 1 as a success case that needs no action.
	 */
	interface MESSAGE_TYPE {
		int ALERT_MESSAGE = 2;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a provider context the activity finishes before any layout is set, so no views
		// are created.
		if (uMobilityContextProvider.getContext() == null) {
			finish();
		} else {
			setContentView(R.layout.logsetting);
			LogWriter.write("*********LogSettings**************");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		serv_addr = (EditText) findViewById(R.id.server_addr);
		name = (EditText) findViewById(R.id.name);
		pswd = (EditText) findViewById(R.id.pswd);
		serv_addr.setOnFocusChangeListener(focusListener);
		findViewById(R.id.btn_ftp).setOnClickListener(upload_listener);
		voip_name = Config.getValue("SipUserName");
		voip_pswd = Config.getValue("Password");
		voip_proxy = Config.getValue("PrimaryProxy");

		today = new Date();
		http_fttp = true;
		ctx = LogUpload.this;

		url = "http://" + voip_proxy + ":" + 8080
				+ "/umc/servlet/prov?action=uploadlog&user=" + voip_name;

		SharedPreferences preferences = getSharedPreferences("uMobility",
				MODE_PRIVATE);
		persist_ftpUsername = preferences.getString(
				"FtpUsername", "");
		// This built URL is used only when no URL has been saved yet.
		persist_logUploadURL = preferences.getString(
				"LogUploadURL", url);

		serv_addr.setText(persist_logUploadURL);
		serv_addr.selectAll();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("log settings ftpusername :: " + persist_ftpUsername
					+ ", logURL :: " + persist_logUploadURL);
	}

	@Override
	public void onStop() {
		super.onStop();
		logSettingSaved = false;

		// Sets the change flags by comparing the fields with the values loaded in onStart.
		boolean changeFlag = islogSettingChanged();

		SharedPreferences preferences = uMobilityContextProvider.getContext()
				.getSharedPreferences("uMobility", MODE_PRIVATE);

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter
					.write("onStop changeFlag :: " + changeFlag + ", need to persist");

		// Each commit returns whether the write succeeded, so logSettingSaved reflects the last
		// commit that ran.
		if (isFtpNameChanged)
			logSettingSaved = preferences
					.edit()
					.putString("FtpUsername",
							name.getText().toString()).commit();

		if (isUrlChanged)
			logSettingSaved = preferences
					.edit()
					.putString("LogUploadURL",
							serv_addr.getText().toString()).commit();

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("onStop-EOF logSettingSaved :: " + logSettingSaved);
	}

	private boolean httpUpload() throws Exception {
		islogSettingChanged();
		// The zip is named from the saved FTP user name plus a timestamp, so an empty saved name
		// gives "_yyyy_MM_dd_HH_mm_ss.zip".
		String zip_file = uMobility.uMOBILITY_LOG_LOCATION
				+ persist_ftpUsername
				+ "_" + getTime() + ".zip";

		outFilename = new File(zip_file);

		// createzipfile writes to outFilename, so the assignment must come first.
		createzipfile();
		boolean ret = true;

		try {
			HttpPost filePost = new HttpPost(url_check);
			filePost.getParams().setParameter("http.socket.timeout",
					new Integer(10 * 1000));

			// The zip goes in a file part named after the zip's own file name, next to a fixed
			// string part.
			Part[] parts = {
					new StringPart("param_name", "value"),
					new FilePart(outFilename.getName(), outFilename) };

			filePost.setEntity(new MultipartEntity(parts, filePost.getParams()));

			HttpClient client = new DefaultHttpClient();
			HttpResponse status = client.execute(filePost);

			int returnCode = status.getStatusLine().getStatusCode();

			// Any status outside 200 to 299 fails; a 404 shows the Connection_Failed text with
			// "404" appended.
			if ((returnCode < 200) || (returnCode >= 300)) {
				ret = false;
				showAlert(getText(R.string.Error).toString(),
						getText(R.string.Connection_Failed).toString()
								+ Integer.toString(returnCode));
			}

		} catch (Exception e2) {
			LogWriter.write("File not uploaded using http :: " + e2.toString());
			ret = false;
			showAlert(getText(R.string.Error).toString(), e2.getMessage());
		}
		return ret;

	}

	private boolean FTPUpload() {
		islogSettingChanged();
		String host = serv_addr.getText().toString();
		String user = name.getText().toString();
		password = pswd.getText().toString();
		boolean ret = true;
		host = host.trim().startsWith("ftp://") ? host.trim().substring(6) : host.trim();
		// The remote name uses the typed user name, while the local zip is named from the SIP user
		// name.
		String targetfile = user + "_" + getTime() + ".zip";
		try {
			String zip_file = uMobility.uMOBILITY_LOG_LOCATION
					+ voip_name
					+ "_" + getTime() + ".zip";

			outFilename = new File(zip_file);

			createzipfile();

			// Uri.encode percent-escapes the user and password, so characters such as '@' or ':'
			// cannot break the URL's authority part.
			URL url = new URL("ftp://" + Uri.encode(user) + ":" + Uri.encode(password) + "@" + host
					+ "/" + targetfile);

			urlc = url.openConnection();
			urlc.setConnectTimeout(10000);
			// Output mode makes the FTP connection store the file instead of fetching it.
			urlc.setDoOutput(true);
			os = urlc.getOutputStream();
			FileInputStream is = new FileInputStream(outFilename);
			byte[] buf = new byte[16 * 1024];
			int count;
			// Copies the zip in 16 KB chunks until read returns -1 at end of file.
			while ((count = is.read(buf)) > 0) {
				System.out.println("Read data:" + count + "\n");
				os.write(buf, 0, count);
			}

			os.close();
			is.close();
			urlc = null;
		} catch (Exception e) {
			LogWriter.write("FTP file not uploaded properly : " + e);
			ret = false;
			showAlert(getText(R.string.Error).toString(), e.getMessage());
		}

		return ret;
	}

	/**
	 * The builder is made on the calling thread, but show() runs only when the handler processes
	 * the message.
	 */
	private void showAlert(String header, String str) {
		Message msg = new Message();
		msg.what = MESSAGE_TYPE.ALERT_MESSAGE;
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setTitle(header);
		ad.setMessage(str);
		msg.obj = ad;
		handler.sendMessage(msg);
	}

	public boolean isValidUrl(String url) {
		boolean flag = true;

		try {
			new URL(url);
		} catch (MalformedURLException e) {
			flag = false;
		}
		return flag;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Got message to process :" + "msg.what "
						+ ":" + Integer.toString(msg.what));
			switch (msg.what) {
			case 1:
				// represents Success case
				break;
			case MESSAGE_TYPE.ALERT_MESSAGE:
				AlertDialog.Builder ad = (AlertDialog.Builder) msg.obj;
				ad.show();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs when focus is gained and when it is lost, but the invalid-URL alert is shown
			// only on loss of focus.
			url_check = serv_addr.getText().toString();
			boolean flag = isValidUrl(url_check);
			if (!hasFocus && !flag) {
				showAlert(getText(R.string.Error).toString(), getText(
						R.string.Please_Enter_Correct_URL).toString());
			}
			// "https" also matches this prefix; text starting with neither prefix leaves the
			// protocol and the fields as they were.
			if (url_check.startsWith("http")) {
				http_fttp = true;
				name.setEnabled(false);
				pswd.setEnabled(false);
			} else if (url_check.startsWith("ftp")) {
				http_fttp = false;
				name.setEnabled(true);
				// Each focus change with an ftp URL reloads the saved user name and clears the
				// password.
				name.setText(persist_ftpUsername);
				name.selectAll();
				pswd.setEnabled(true);
				pswd.setText("");
				pswd.selectAll();
			}
		}
	};

	View.OnClickListener upload_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// LoadingThread dismisses this spinner when the upload attempt ends.
			pbarDialog = new ProgressDialog(ctx);
			pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pbarDialog
					.setMessage(LogUpload.this.getText(R.string.Uploading)
							.toString());
			pbarDialog.setCancelable(true);
			pbarDialog.show();
			new LoadingThread(handler).start();
		}
	};

	public class OnlyExt implements FilenameFilter {
		String ext;

		public OnlyExt(String ext) {
			// The dot is added, so OnlyExt("log") accepts "app.log" but not "catalog".
			this.ext = "." + ext;
		}

		public boolean accept(File dir, String name) {
			return name.endsWith(ext);
		}
	}

	public void copyFiles(String source, String desti) {

		File destiFile = new File(desti);

		// Any old destination is replaced; if source is null the destination is left as an empty
		// file.
		if (destiFile.exists()) {
			destiFile.delete();
		}

		try {
			destiFile.createNewFile();
			// Copies one byte at a time through buffered streams; any error is logged, not thrown.
			if (source != null) {
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(destiFile));

				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(source));

				int b;
				while (true) {
					b = in.read();
					if (b == -1)
						break;
					out.write(b);
				}
				out.flush();
				out.close();
				in.close();
			}
		} catch (Exception ex) {
			LogWriter.err(ex);
		}
	}

	public void createzipfile() throws Exception {
		EditText issue = (EditText) findViewById(R.id.list_view);
		String timeStamp = getTime();
		String issuFileName = uMobility.uMOBILITY_LOG_LOCATION
				+ "issue_" + timeStamp + ".log";
		String localSettingFileName = uMobility.uMOBILITY_LOG_LOCATION
				+ "uMobility" + timeStamp + ".ini";

		String issutext = issue.getText().toString();
		String filename = uMobility.uMOBILITY_LOG_LOCATION;

		// The config is copied to a timestamped .ini so it can be zipped, and the copy is deleted
		// at the end.
		copyFiles(Config.getAbsoluteConfigFilePath(), localSettingFileName);

		File f = new File(filename);

		FilenameFilter only = new OnlyExt("log");
		f_issue = new File(issuFileName);
		f_issue.createNewFile();
		// The issue file holds the typed text, the time, the names of all .log files and the .ini
		// name. It is created before the directory is listed, so, being a .log itself, it lists
		// and zips itself.
		FileWriter fstream = new FileWriter(issuFileName);
		BufferedWriter out1 = new BufferedWriter(fstream);
		out1.write(issutext);
		out1.newLine();
		out1.append(getTime());
		out1.newLine();
		String[] s = f.list(only);
		for (int i = 0; i < s.length; i++) {
			out1.append(s[i]);
			out1.newLine();
		}
		out1.append(new File(localSettingFileName).getName());
		out1.newLine();
		out1.close();

		File[] f1;
		// The zip also sits in this directory, but its .zip suffix keeps it out of the filter.
		String[] file_list = f.list(only);
		f1 = new File[file_list.length + 1];
		for (int i = 0; i < file_list.length; i++) {
			f1[i] = new File(filename, file_list[i]);
		}

		try {
			// Create the ZIP file
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					outFilename));

			// Level 6 is the middle of Deflater's range, from 0 (store) to 9 (best compression).
			out.setLevel(6);

			// Compress the files
			for (int i = 0; i < s.length; i++) {
				AddFileInZip(out, f1[i]);
			}
			// The .ini copy is added last, after all the .log files.
			AddFileInZip(out, new File(localSettingFileName));
			// Complete the ZIP file
			out.close();
		} catch (IOException e) {
			LogWriter.write("File not zipped properly.");
		}

		// Only the .ini copy is removed here; LoadingThread deletes the issue file and the zip.
		new File(localSettingFileName).delete();
	}

	/**
	 * Writes the given file into the zip stream as a new entry.
	 */
	private void AddFileInZip(ZipOutputStream out, File file) {
		// Errors are logged per file, so a file that can't be read is skipped and zipping goes on.
		try {
			FileInputStream in = new FileInputStream(file);

			// The entry name is the File's path as given, which for the log files includes the log
			// directory.
			out.putNextEntry(new ZipEntry(file.getPath()));

			int len;
			// Reads through the shared 1024-byte buf field.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			in.close();
			out.closeEntry();
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	public String getTime() {
		// get current date and time
		Calendar cal = Calendar.getInstance();

		// The pattern gives names that sort by time and are accurate to the second, with no
		// characters that are unsafe in file names.
		SimpleDateFormat sdf = new SimpleDateFormat(
				LogUpload.DATE_FORMAT_NOW);

		return sdf.format(cal.getTime());

	}

	class LoadingThread extends Thread {
		Handler handler;

		public LoadingThread(Handler h) {
			handler = h;
		}

		/**
		 * An exception escaping httpUpload is swallowed here and leaves result false; the upload
		 * methods have already shown their own error alerts.
		 */
		public void run() {
			boolean result = false;
			try {
				if (http_fttp == false)
					result = FTPUpload();
				else
					result = httpUpload();
			} catch (Exception e) {
			}
			// Cleanup runs whether or not the upload worked, removing the issue file and the zip.
			pbarDialog.dismiss();
			f_issue.delete();
			outFilename.delete();
			if(result)
			showAlert(getText(R.string.Success).toString(), getText(
					R.string.Successfully_Uploaded).toString());
		}
	}

	/**
	 * Compares the fields with the values loaded in onStart; the return value reflects only this
	 * call, while the flags keep earlier changes.
	 */
	public boolean islogSettingChanged() {
		boolean anyChange = false;
		if (!serv_addr.getText().toString().equals(persist_logUploadURL)) {
			isUrlChanged = true;
			anyChange = true;
		}
		if (!name.getText().toString().equals(persist_ftpUsername)) {
			isFtpNameChanged = true;
			anyChange = true;
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("logSettingChange()::" + anyChange);
		return anyChange;
	}
}
