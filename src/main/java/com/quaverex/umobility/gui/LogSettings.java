/*
 * An activity for choosing the log level, editing FTP upload settings, and sending collected log
 * files by email or FTP, with an HTTP path as well. onStart fills the fields from the "uMobility"
 * shared preferences. A button click picks the upload method, shows a spinner dialog and runs
 * LoadingThread, which builds a fresh zip through createZipFile and then sends it. Errors and
 * success are reported by building an AlertDialog.Builder on any thread and posting it to the
 * handler, which shows it. onStop compares the fields with the values loaded in onStart and stores
 * each changed, non-empty one.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import java.io.OutputStream;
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

public class LogSettings extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    LinearLayout layout_server, layout_name, layout_pswd;
    Button ftp;
    File outFilename;
    File f_issue;

    EditText serv_addr;
    EditText name;
    EditText pswd;
    URLConnection urlc;
    OutputStream os;
    public static final String DATE_FORMAT_NOW = "yyyy_MM_dd_HH_mm_ss";
    Button email;
    Date today;
    String voip_name;
    /**
     * Static, so it is shared by every instance; it is assigned in onStart and used by
     * startLogUpload and showAlert, so both need onStart to have run first.
     */
    static Context ctx;
    /**
     * Static and read by LoadingThread.run; onStart resets it to EMAIL and onClick sets EMAIL or
     * FTP.
     */
    public static int uploadVia;
    Spinner loglevelSpinner;
    ArrayAdapter<CharSequence> logspinner;
    String persist_ftpUsername;
    String persist_ftpPassword;
    String persist_logUploadURL;
    String url_check;
    /**
     * Fallback for "LogUploadURL" when the preference has never been stored.
     */
    String url = "";

    String action = "";
    /**
     * Only islogSettingChanged writes these flags, and it only ever sets them to true; onStop
     * reads them to decide which preferences to write.
     */
    boolean isUrlChanged = false;
    boolean isFtpNameChanged = false;
    boolean logSettingSaved = false;
    boolean isFtpPasswordChanged = false;
    /**
     * Shared 1 KB copy buffer used by AddFileInZip for every zip entry.
     */
    byte[] buf = new byte[1024];
    String password;

    ProgressDialog pbarDialog = null;
    /**
     * The Handler is built with the activity on the main thread, so handleMessage runs there;
     * worker-thread code reaches the UI through showAlert, which posts here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Got message to process msg.what :: " + Integer.toString(msg.what));
            }
            switch (msg.what) {
                case MESSAGE_TYPE.ALERT_MESSAGE:
                    // msg.obj carries the builder prepared by showAlert; the dialog is only
                    // created and shown at this point.
                    AlertDialog.Builder ad = (AlertDialog.Builder) msg.obj;
                    ad.show();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logsetting);
        setTitle(R.string.logsetting_title);
        // createZipFile checks this action; "StatisticsLogUpload" switches the collected files
        // from .log to .statistics.
        action = getIntent().getAction();
        // onStop later reads preferences through this provider context, so the activity is closed
        // when it is missing.
        if (uMobilityContextProvider.getContext() == null) {
        	finish();
        }
    }

    /**
     * The listener is attached before the adapter, so selections made from code, such as the one
     * setSelection makes in onStart, can reach onItemSelected and write the level back to Config.
     */
    public void setSpinner() {
        loglevelSpinner = (Spinner) findViewById(R.id.loglevelspin);
        loglevelSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> logspinner = ArrayAdapter.createFromResource(this, R.array.umc_log_values,
                android.R.layout.simple_spinner_item);
        logspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loglevelSpinner.setAdapter(logspinner);
    }
    
    /**
     * Maps a log level onto a spinner position. The values 3 to 6 match android.util.Log's DEBUG
     * to ERROR constants, so 4 (INFO) selects position 1, which onItemSelected reads back as
     * "Info".
     */
    public void setSelection(int select) {
        switch (select) {
            case 3:
                loglevelSpinner.setSelection(0);
                break;
            case 4:
                loglevelSpinner.setSelection(1);
                break;
            case 5:
                loglevelSpinner.setSelection(2);
                break;
            case 6:
                loglevelSpinner.setSelection(3);
                break;
            default:
                // Any other level, for example 2 or 7, selects position 4, which onItemSelected
                // treats as "None".
                loglevelSpinner.setSelection(4);
        }
        
    }
    
	@Override
    protected void onStart() {
        super.onStart();
        // setSpinner must run before setSelection, because setSelection uses loglevelSpinner,
        // which is assigned there.
        setSpinner();
        int loglevel = LogWriter.getLogLevel();
        setSelection(loglevel);
        layout_server = (LinearLayout) findViewById(R.id.layout_server_addr);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        layout_pswd = (LinearLayout) findViewById(R.id.layout_pswd);
        email = (Button) findViewById(R.id.btn_email);
        email.setOnClickListener(this);
        ftp = (Button) findViewById(R.id.btn_ftp);
        ftp.setOnClickListener(this);
        serv_addr = (EditText) findViewById(R.id.server_addr);
        serv_addr.setOnFocusChangeListener(focusListener);
        name = (EditText) findViewById(R.id.name);
        pswd = (EditText) findViewById(R.id.pswd);
        voip_name = Config.getValue("SipUserName");
        today = new Date();
        // Each return to the screen resets the upload method to email until a button is pressed.
        uploadVia = UPLOAD_VIA.EMAIL;
        ctx = this;
        SharedPreferences preferences = getSharedPreferences("uMobility", MODE_PRIVATE);
        persist_ftpUsername = preferences.getString("FtpUsername", "");
        persist_ftpPassword = preferences.getString("FtpPassword", "");
        persist_logUploadURL = preferences.getString("LogUploadURL", this.url);
        serv_addr.setText(persist_logUploadURL);
        serv_addr.selectAll();
        name.setText(persist_ftpUsername);
        name.selectAll();
        pswd.setText(persist_ftpPassword);
        pswd.selectAll();
        // Seeds url_check with the stored URL, so FTPUpload has a host even if the address field
        // never gains or loses focus.
        url_check = persist_logUploadURL;
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LogSettings ftpusername :: " + persist_ftpUsername + ", logUploadURL :: "
                    + persist_logUploadURL);
        }
    }

    /**
     * islogSettingChanged sets the change flags first. Each changed, non-empty field is then
     * committed on its own, so logSettingSaved reflects only the last commit made. A field that
     * was cleared is not written, and the old stored value stays.
     */
    public void onStop() {
        super.onStop();
        logSettingSaved = false;
        boolean changeFlag = islogSettingChanged();
        SharedPreferences preferences = uMobilityContextProvider.getContext().getSharedPreferences("uMobility", MODE_PRIVATE);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LogSettings onStop changeFlag :: " + changeFlag + ", need to persist");
        }
        if (isFtpNameChanged && !TextUtils.isEmpty(name.getText().toString())) {
            logSettingSaved = preferences.edit().putString("FtpUsername", name.getText().toString()).commit();
        }
        if (isFtpPasswordChanged && !TextUtils.isEmpty(pswd.getText().toString())) {
            logSettingSaved = preferences.edit().putString("FtpPassword", pswd.getText().toString()).commit();
        }
        if (isUrlChanged && !TextUtils.isEmpty(serv_addr.getText().toString())) {
            logSettingSaved = preferences.edit().putString("LogUploadURL", serv_addr.getText().toString()).commit();
        }
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("onStop : logSettingSaved :: " + logSettingSaved);
        }
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            url_check = serv_addr.getText().toString();

            if (!url_check.trim().startsWith("ftp://")) url_check = "ftp://" + url_check;
            if (!TextUtils.isEmpty(url_check)) {
                boolean flag = isValidUrl(url_check);
                if (!hasFocus && !flag) {
                    showAlert(getText(R.string.Error).toString(), getText(R.string.Please_Enter_Correct_URL).toString());
                }
            }
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email:
                uploadVia = UPLOAD_VIA.EMAIL;
                startLogUpload();
                break;
            case R.id.btn_ftp:
                uploadVia = UPLOAD_VIA.FTP;
                startLogUpload();
                break;
        }
    }

    interface UPLOAD_VIA {
        int EMAIL = 1;
        int FTP = 2;
        int HTTP = 3;
    }

    interface MESSAGE_TYPE {
        int ALERT_MESSAGE = 2;
    }

    /**
     * The dialog can be cancelled by the user, but nothing ties cancelling to the thread, so the
     * upload keeps running.
     */
    private void startLogUpload() {
        pbarDialog = new ProgressDialog(ctx);
        pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pbarDialog.setMessage(getText(R.string.Uploading).toString());
        pbarDialog.setCancelable(true);
        pbarDialog.show();
        new LoadingThread(handler).start();
    }

    class LoadingThread extends Thread {
        Handler handler;

        public LoadingThread(Handler handler) {
            this.handler = handler;
        }

        /**
         * result stays false on the email path, so only a true result from FTP or HTTP shows the
         * success alert. An exception skips the dismiss and the delete, and the failure is only
         * logged.
         */
        public void run() {
            boolean result = false;
            try {
                result = false;
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("uploadVia :: " + uploadVia);
                }
                if (uploadVia == UPLOAD_VIA.EMAIL) {
                    EmailUpload();
                } else if (uploadVia == UPLOAD_VIA.FTP) {
                    result = FTPUpload();
                } else if (uploadVia == UPLOAD_VIA.HTTP) {
                    result = httpUpload();
                }
                pbarDialog.dismiss();
                // Removes the issue text file that createZipFile wrote; the zip itself remains
                // until the next createZipFile call deletes every zip.
                f_issue.delete();
            } catch (Exception e) {
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("LoadingThread run e :: " + e.toString());
                }
                result = false;
            }
            if (result) {
                showAlert(getText(R.string.Success).toString(), getText(R.string.Successfully_Uploaded).toString());
            }
        }
    }

    private void EmailUpload() {
        try {
            createZipFile();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + outFilename));
            startActivity(intent);
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR)) {
                LogWriter.write("Email Upload e :: " + e.toString());
                LogWriter.err(e);
            }
            showAlert(getText(R.string.Error).toString(), "Error in sending logs via email.");
        }
    }

    /**
     * Returns false, after posting an error alert, when the host, user or password is empty or any
     * step throws.
     */
    private boolean FTPUpload() {
        boolean ret = true;

        // Called only to refresh the change flags that onStop uses; the return value is ignored.
        islogSettingChanged();
        final String host = url_check;
        final String user = name.getText().toString();
        password = pswd.getText().toString();
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            // strip the leading "ftp://" if present
            String host_url = host.trim().startsWith("ftp://") ? host.trim().substring(6) : host.trim();
            String targetfile = user + "_" + getTime() + ".zip";
            try {
                createZipFile();
                // Uri.encode escapes characters such as ':' and '@' in the credentials, so they
                // cannot split the user-info part of the URL.
                URL url = new URL("ftp://" + Uri.encode(user) + ":" + Uri.encode(password) + "@" + host_url + "/" + targetfile);
                urlc = url.openConnection();
                // A 10-second connect timeout; reads and writes have no timeout set here.
                urlc.setConnectTimeout(10000);
                urlc.setDoOutput(true);
                os = urlc.getOutputStream();
                FileInputStream is = new FileInputStream(outFilename);
                // A local 16 KB buffer, separate from the 1 KB field buffer used for zipping.
                byte[] buf = new byte[16384];
                int count;
                while ((count = is.read(buf)) > 0) {
                    System.out.println("Read data:" + count + "\n");
                    os.write(buf, 0, count);
                }
                os.close();
                is.close();
                urlc = null;

            } catch (Exception e) {
                ret = false;
                if (LogWriter.isValidLevel(Log.ERROR)) {
                    LogWriter.write("FTP file not uploaded properly e :: " + e.toString());
                }
                showAlert(getText(R.string.Error).toString(), getText(R.string.Upload_Error).toString());
            }
        } else {
            ret = false;
            if (LogWriter.isValidLevel(Log.ERROR)) {
                LogWriter.write("FTP file not uploaded.");
            }
            showAlert(getText(R.string.Error).toString(), getText(R.string.Upload_Error).toString());
        }
        return ret;
    }
    
    /**
     * Posts the zip to the stored upload URL, not to the text in the field. createZipFile sits
     * outside the try, so its exceptions go up to LoadingThread.run instead of producing an alert
     * here.
     */
    private boolean httpUpload() throws Exception {
        boolean ret = true;
        url_check = persist_logUploadURL;
        createZipFile();
        try {
            HttpPost filePost = new HttpPost(url_check);
            // Sets a 10-second socket read timeout through the HttpClient parameter key.
            filePost.getParams().setParameter("http.socket.timeout", new Integer(10000));
            // Multipart body: a fixed text field plus the zip, with the part named after the zip
            // file.
            Part[] parts = { new StringPart("param_name", "value"),
		            new FilePart(outFilename.getName(), outFilename) };
            filePost.setEntity(new MultipartEntity(parts, filePost.getParams()));
            HttpClient client = new DefaultHttpClient();
            HttpResponse status = client.execute(filePost);
            int returnCode = status.getStatusLine().getStatusCode();
            // Any status outside 200 to 299 counts as failure, and the code is appended to the
            // message; a 404 response, for example, ends the text with "404".
            if (returnCode < 200 || returnCode >= 300) {
                ret = false;
                showAlert(getText(R.string.Error).toString(), getText(R.string.Connection_Failed).toString() + returnCode);
            }
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR)) {
                LogWriter.write("File not uploaded using http e :: " + e.toString());
            }
            ret = false;
            showAlert(getText(R.string.Error).toString(), e.getMessage());
        }
        return ret;
    }

    /**
     * Can be called from any thread; the builder uses the static ctx and is shown later by the
     * handler on the main thread.
     */
    private void showAlert(String header, String message) {
        Message msg = new Message();
        msg.what = MESSAGE_TYPE.ALERT_MESSAGE;
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        ad.setTitle(header);
        ad.setMessage(message);
        msg.obj = ad;
        handler.sendMessage(msg);
    }

    /**
     * Checks only that java.net.URL can parse the string, which needs a protocol it knows; no
     * connection is made.
     */
    public boolean isValidUrl(String url) {
        boolean flag = true;
        try {
            new URL(url);
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Replaces desti with a byte-by-byte copy of source. Errors are only logged, so the
     * destination may be left empty or partial.
     */
    public void copyFiles(String source, String desti) {
        File destiFile = new File(desti);
        if (destiFile.exists()) destiFile.delete();
        try {
            destiFile.createNewFile();
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destiFile));
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception ex) {
            LogWriter.err(ex);
        }
    }

    /**
     * Deletes old zips, copies the config to a timestamped .ini, and writes an issue file holding
     * the user's text, the time, the collected file names and the .ini name. It then zips those
     * files and the .ini, and deletes the .ini.
     */
    public void createZipFile() throws Exception {
        deleteZipFile();
        String zip_file = uMobility.uMOBILITY_LOG_LOCATION + "issue_" + getTime() + ".zip";
        outFilename = new File(zip_file);
        EditText issue = (EditText) findViewById(R.id.list_view);
        String timeStamp = getTime();
        String issuFileName = uMobility.uMOBILITY_LOG_LOCATION + "issue_" + timeStamp + ".log";
        String localSettingFileName = uMobility.uMOBILITY_LOG_LOCATION + "uMobility" + timeStamp + ".ini";
        String issutext = issue.getText().toString();
        String filename = uMobility.uMOBILITY_LOG_LOCATION;
        copyFiles(Config.getAbsoluteConfigFilePath(), localSettingFileName);

        File f = new File(filename);
        FilenameFilter only = new OnlyExt("log");
        // In statistics mode, both the issue file and the collected files use the .statistics
        // extension instead of .log.
        if (action != null && action.equals("StatisticsLogUpload")) {
            issuFileName = uMobility.uMOBILITY_LOG_LOCATION + "issue_" + timeStamp + ".statistics";
            only = new OnlyExt("statistics");
        }
        // The issue file is created before the directory is listed, and its name carries the
        // filtered extension, so it appears in its own list and in the zip.
        f_issue = new File(issuFileName);
        f_issue.createNewFile();
        FileWriter fstream = new FileWriter(issuFileName);
        BufferedWriter out1 = new BufferedWriter(fstream);
        out1.write(issutext);
        out1.newLine();
        out1.append(getTime());
        out1.newLine();

        // The directory is listed once for the issue text and again for file_list; the zip loop
        // below uses the count from this first listing.
        String s[] = f.list(only);
        for (int i = 0; i < s.length; i++) {
            out1.append(s[i]);
            out1.newLine();
        }
        out1.append(new File(localSettingFileName).getName());
        out1.newLine();
        out1.close();

        String[] file_list = f.list(only);
        File[] f1 = new File[file_list.length + 1];
        for (int i = 0; i < file_list.length; i++) {
            f1[i] = new File(filename, file_list[i]);
        }

        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename));
            // Deflate level 6 on the 0 to 9 scale.
            out.setLevel(6);
            for (int i = 0; i < s.length; i++) {
                AddFileInZip(out, f1[i]);
            }
            // The config copy is always the last entry.
            AddFileInZip(out, new File(localSettingFileName));
            out.close();
        } catch (Exception e) {
            // A zip failure is only logged; the .ini copy is still deleted below, and the caller
            // goes on to send whatever outFilename contains.
            LogWriter.write("File not zipped properly");
        }
        (new File(localSettingFileName)).delete();
    }

    /**
     * Removes every .zip file in the log location, so only the zip of the current upload exists
     * afterwards. Building each path by joining the location and the name relies on the location
     * ending in a separator, as the other file names in this class do.
     */
    private void deleteZipFile() {
        String filename = uMobility.uMOBILITY_LOG_LOCATION;
        File f = new File(filename);
        FilenameFilter only = new OnlyExt("zip");
        String s[] = f.list(only);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("File List :: " + s);
        }
        if (s == null) return;
        for (int j = 0; j < s.length; j++) {
            File file = new File(filename + s[j]);
            file.delete();
        }
    }

    /**
     * Each entry is named by file.getPath(), so the full log-location path is stored in the
     * archive rather than just the file name. A file that fails is logged and skipped.
     */
    private void AddFileInZip(ZipOutputStream out, File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            out.putNextEntry(new ZipEntry(file.getPath()));
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.closeEntry();
        } catch (Exception e) {
            LogWriter.err(e);
        }
    }

    /**
     * Returns the current date and time formatted as [yyyy_MM_dd_HH_mm_ss].
     */
    public String getTime() {
        // The result has one-second resolution, so calls within the same second return the same
        // string.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(LogSettings.DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    /**
     * Compares each field with the value loaded in onStart and sets the matching flag when they
     * differ. It returns true if at least one field differs.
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
        if (!pswd.getText().toString().equals(persist_ftpPassword)) {
            isFtpPasswordChanged = true;
            anyChange = true;
        }
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("logSettingChange() :: " + anyChange);
        }
	    return anyChange;
    }

	/**
	 * Turns a spinner position back into a level name, the reverse of setSelection, and applies it
	 * to LogWriter and to Config. A position outside 0 to 4 falls back to "Error".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
        LogWriter.write("onItemSelected position :: " + position); 
        String level;
        switch (position) {
            case 0 :
                level = "Debug";
                break;
            case 1 :
                level = "Info";
                break;
            case 2 :
                level = "Warning";
                break;
            case 3 :
                level = "Error";
                break;
            case 4 :
                level = "None";
                break;
            default :
                level = "Error";
        }
        LogWriter.setLogLevel(level);
		Config.setValue("LogLevel", ""+level);
        LogWriter.write("Log Level :: " + level);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}

    /**
     * Accepts names ending in "." plus the given extension, and the match is case-sensitive: with
     * "log", "a.log" matches, but "a.LOG" and "catalog" do not.
     */
    public class OnlyExt implements FilenameFilter {
        String ext;

        public OnlyExt(String ext) {
            this.ext = "." + ext;
        }

        public boolean accept(File dir, String name) {
            return name.endsWith(ext);
        }
    }
}
