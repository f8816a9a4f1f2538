/*
 * Collects the app's log files into a zip and hands it to an email chooser, with a progress dialog
 * shown meanwhile. Each resume starts a SendLogThread, which runs createLogs off the UI thread and
 * reports progress to a Handler through message codes 35 (show dialog), 36 (hide dialog) and
 * LOG_SUCCESS (open chooser). createLogs deletes old issue files and the old zip, writes a new
 * issue file of device and account details, then zips the matching log files. The isDeletingFile_
 * flag is shared with the OnlyExt filter and changes which names it matches. Pausing interrupts
 * and joins the thread, then finishes the activity.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Window;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.utility.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShareLogs extends Activity {

	ProgressDialog progressDialog_ = null;
	ShareLogs logs_ = null;
	SendLogThread sndThd_ = null;
	/**
	 * Message code for the chooser step; it must differ from the dialog codes 35 and 36 handled in
	 * the same switch.
	 */
	public final int LOG_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());

		// Kept so the worker thread can reach sendData and resources; it is cleared in onDestroy.
		logs_ = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts a new collection run, because sendLogs builds a fresh thread each
		// time.
		sendLogs();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Interrupting and joining stops the run from posting LOG_SUCCESS, but it blocks here
		// until createLogs returns, since only the zip copy loop checks for interruption.
		cancelLog();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		progressDialog_ = null;
		logs_ = null;
		super.onDestroy();
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it binds to the main
	 * looper and handleMessage can touch the dialog and start activities.
	 */
	private Handler mGuiUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("share logs event  :: " + msg.what);
			}

			switch (msg.what) {

			case LOG_SUCCESS:

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("opening the intent .....");

				Intent intent = Intent.createChooser(getLogEmailIntent(ZaldeRelContextProvider.getContext(), "", "Umobilty FMS logs",
						ZaldeRel.SEND_LOG_BODY, ZaldeRel.SEND_LOG_ZIP_FILE_NAME), "Email");
				// Lets the chooser start even when the provided context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZaldeRelContextProvider.getContext().startActivity(intent);
				// Leaves this transparent activity once the chooser has been launched.
				ShareLogs.this.finish();
				break;

			// show progress dialog
			case 35:
				if (progressDialog_ == null) {
					progressDialog_ = new ProgressDialog(ShareLogs.this);
				}
				// Not cancelable, so the dialog stays up until code 36 dismisses it.
				progressDialog_.setCancelable(false);
				progressDialog_.show();
				break;

			// hide progress dialog
			case 36:
				if (progressDialog_ != null) {
					progressDialog_.dismiss();
				}
				// Nulled so the next show builds a new dialog instead of reusing a dismissed one.
				progressDialog_ = null;
				break;

			default:
				break;
			}
		}
	};

	public Intent getLogEmailIntent(Context context, String address, String subject, String body, String FileName) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/zip");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The file must lie under a path configured for the "zaldeRel" provider, or getUriForFile
		// throws IllegalArgumentException; the read grant lets the chosen mail app open the
		// content URI.
		Uri path = FileProvider.getUriForFile(context, "zaldeRel", new File(FileName));
		emailIntent.putExtra(Intent.EXTRA_STREAM, path);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("sharing file uri:: " + path.toString());
		}
		return emailIntent;
	}

	/**
	 * Returns false if any step throws, which keeps SendLogThread from posting LOG_SUCCESS.
	 */
	public boolean createLogs() {

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
		boolean retval = true;
		try {
			// delete zip logs if present..
			deleteZipFile();
			deleteIssueFiles();
			Account currentAccount = AccountInterface.getObject().getActiveAccount();
			String currTime = CommonUtils.getTime();

			String issueFileName = ZaldeRel.FMS_ROOT + "/" + "issue_" + currTime + ".log";
			String fsLogDir = ZaldeRel.FMS_ROOT + "/";
			File f = new File(fsLogDir);
			OnlyExt ext = new OnlyExt("log");
			File issue = new File(issueFileName);
			// Created before the listing, so its ".log" name puts it in both the summary listing
			// and the zip.
			issue.createNewFile();

			FileWriter fw = new FileWriter(issueFileName);
			BufferedWriter fb = new BufferedWriter(fw);

			String logHead = logs_.getResources().getString(R.string.APP_NAME) + " logs for file upload\n";
			fb.write(logHead);

			fb.append(currTime).append("\n");
			fb.append("Device Information\n");
			fb.append("Device Manufacturer :: ").append(android.os.Build.MANUFACTURER).append(", Model :: ").append(android.os.Build.MODEL)
					.append("\n");
			fb.append("ZaldeRel Application Version :: ").append(ZaldeRel.VERSION).append(", OS Build Number :: ").append(android.os.Build.DISPLAY)
					.append("\n");
			fb.append("OS API Level:: ").append(String.valueOf(ZaldeRel.DEVICE_API_LEVEL)).append("\n");
			fb.append("Account Information\n");
			fb.append("Account Name: ").append(currentAccount.getStringValues(2)).append("\n");
			fb.append("User Name: ").append(currentAccount.getStringValues(3)).append("\n");
			fb.append("Server: ").append(currentAccount.getStringValues(7)).append("\n");

			String[] proxyList = currentAccount.getStringValue(116);
			// With two proxies this writes "Proxy 0: a" and "Proxy 1: b"; with one or none it
			// writes a single "Proxy:" line from a separate account value.
			if (proxyList.length > 1) {
				for (int index = 0; index < proxyList.length; ++index) {
					fb.append("Proxy ").append(String.valueOf(index)).append(": ").append(proxyList[index]).append("\n");
				}
			} else {
				fb.append("Proxy: ").append(currentAccount.getStringValues(9)).append("\n");
			}

			String[] domainList = currentAccount.getStringValue(117);
			// Domains are written only when there are at least two; a single domain adds nothing.
			if (domainList.length > 1) {
				for (int index = 0; index < domainList.length; ++index) {
					fb.append("Domain ").append(String.valueOf(index)).append(": ").append(domainList[index]).append("\n");
				}
			}

			fb.append("Log level: ").append(String.valueOf(currentAccount.getINTValues(44))).append("\n");

			fb.write("BizFMS Summary of logs...");
			fb.newLine();
			fb.append("TIME :").append(currTime);
			fb.newLine();
			fb.append("File Listing...");
			fb.newLine();
			// Runs after deleteIssueFiles has reset the flag, so the filter matches by extension,
			// not by the issue_ prefix.
			String[] fileList = f.list(ext);
			for (int index = 0; index < fileList.length; index++) {
				fb.append(fileList[index]);
				fb.newLine();
			}
			fb.newLine();
			fb.close();
			// Create a package.

			String[] zipFileList = f.list(ext);
			File[] fileToBeZipedlist = new File[zipFileList.length + 1];
			for (int i = 0; i < zipFileList.length; i++) {
				fileToBeZipedlist[i] = new File(fsLogDir, zipFileList[i]);
			}

			try {
				File ftd = new File(ZaldeRel.SEND_LOG_ZIP_FILE_NAME);
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ftd));
				// Level 6 is the usual default deflate level.
				zip.setLevel(6);
				for (int i = 0; i < fileList.length; i++) {
					AddFileInZip(zip, fileToBeZipedlist[i]);
				}
				zip.close();
			} catch (Exception e) {
				e.printStackTrace();
				retval = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			retval = false;
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("<< " + retval);
		}
		return retval;
	}

	private void AddFileInZip(ZipOutputStream _zip, File _file) {

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
		try {
			byte[] buffer = new byte[1024];
			FileInputStream in = new FileInputStream(_file);
			// The entry name is the file's full path, so the zip keeps the directory layout.
			_zip.putNextEntry(new ZipEntry(_file.getPath()));
			int len;
			// Copies in 1024-byte chunks and stops early once the thread is interrupted, which is
			// how cancelLog cuts a run short.
			while (!Thread.currentThread().isInterrupted() && (len = in.read(buffer)) > 0) {
				_zip.write(buffer, 0, len);
			}
			in.close();
			_zip.closeEntry();
		} catch (Exception e) {
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
	}

	// Its purpose is to delete the older sending zip file before creating the
	// new zip logs.
	private void deleteZipFile() {

		try {
			String zipFilename = ZaldeRel.FMS_ROOT + "/" + ZaldeRel.SEND_LOG_ZIP_FILE_NAME;
			File deletefile = new File(zipFilename);
			if (deletefile.exists()) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("File already exists");
				}
				deletefile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Its purpose is to delete the older issue log files before creating a
	// new one.
	private void deleteIssueFiles() {

		try {
			// While set, OnlyExt accepts only names starting with "issue_", so only old issue
			// files are deleted and other logs stay.
			isDeletingFile_ = true;
			String logPath = ZaldeRel.FMS_ROOT + "/";
			File f = new File(logPath);
			OnlyExt ext = new OnlyExt("log");
			String[] issueFileList = f.list(ext);
			for (int index = 0; index < issueFileList.length; index++) {
				File deletefile = new File(logPath, issueFileList[index]);
				if (deletefile.exists()) {
					deletefile.delete();
				}
			}
			// Must be cleared before createLogs lists files, or the listing and the zip would hold
			// only issue files.
			isDeletingFile_ = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class OnlyExt implements FilenameFilter {
		String ext;

		public OnlyExt(String ext) {
			// The extension is stored with its leading dot, so "log" becomes ".log".
			this.ext = "." + ext;
		}

		@Override
		public boolean accept(File dir, String name) {

			if (isDeletingFile_) {
				return name.startsWith("issue_");

			}
			// Accepts "fms.log" by suffix and rotated names such as "fms.log.2" through the
			// ".log." check.
			return (name.endsWith(ext) || name.contains(ext + "."));
		}
	}

	public void sendLogs() {
		// A newly built thread is never alive, so the check below always passes and each call
		// starts one run.
		sndThd_ = new SendLogThread();
		if (!sndThd_.isAlive()) {
			sndThd_.start();
		}
	}

	public void cancelLog() {

		if (sndThd_ != null) {
			try {
				sndThd_.interrupt();
				sndThd_.join();
			} catch (Exception e) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					RTCLogger.getLogger().error("SendLogThread Thread e :: " + e.toString());
			}
		}
	}

	public class SendLogThread extends Thread {

		@Override
		public void run() {

			Message message = Message.obtain();
			message.what = 35;
			logs_.sendData(message);

			// Blocking work stays on this thread; only messages go to the UI thread.
			boolean status = createLogs();
			message = Message.obtain();
			message.what = 36;
			logs_.sendData(message);

			// An interrupt from cancelLog suppresses the chooser step even when the logs were
			// built.
			if (status && !isInterrupted()) {
				message = Message.obtain();
				message.what = LOG_SUCCESS;
				logs_.sendData(message);
			}
		}

	}

	public void sendData(Message message) {
		mGuiUpdateHandler.sendMessage(message);
	}

	/**
	 * Shared between deleteIssueFiles and OnlyExt.accept and switches the filter between prefix
	 * and extension matching.
	 */
	private boolean isDeletingFile_ = false;
}
