/*
 * Runs a directory contact search off the UI thread: startContactFetchProcess stores the search
 * text and starts an AsyncTask whose background step reads the active account's settings, POSTs a
 * form-encoded LDAP query to an HTTPS endpoint on the account's instance host, and returns the
 * status. On status 200 the JSON reply is mapped into LDAPContact objects, which become
 * GUIController's shared list before a success message goes to MainActivity. Otherwise the
 * server's error code and message are kept and a failure message is sent. makeRequest sets the
 * key-name fields that parseJsonData reads, so parsing depends on a request having been prepared
 * first.
 */
package com.alnevex.zalderel.gui.ldap;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LDAPContactFetch {

    /**
     * Rebuilt as a new list by each successful parse and then handed by reference to
     * GUIController, so both may hold the same list object.
     */
    public ArrayList<LDAPContact> ldapContacts = new ArrayList<>();
    public String searchText_ = "";
    private static final String POST_URL_PATH = "/uldap/searchcontact/";
    private static final String ALLOW_CHAR = "&";
    /**
     * Characters Uri.encode leaves unescaped when encoding the password; all other characters are
     * percent-encoded.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private final String ERROR_CODE = "ErrorCode";
    private final String ERROR_MSG = "ErrorMsg";
    /**
     * Filled only by parseErrorResponse from a non-200 reply body, and read by
     * handlefailureResponse to pick the text shown.
     */
    public String errorCode = "";
    public String errorMessage= "";
    private String fieldToFetch_ = "";
    /**
     * Account-configured JSON key names: several name keys are joined by '+', several number keys
     * by ',', and mail uses one key.
     */
    private String contactName_ = "";
    private String contactNumber_ = "";
    private String contactEmail_ = "";

    /**
     * Returns at once; the result arrives later as a message to MainActivity, and nothing is sent
     * if there is no active account.
     */
    public void startContactFetchProcess(String search_){

        searchText_ = search_;
        new LDAPContactRequest().execute();
    }

    /**
     * onPreExecute and onPostExecute add nothing, so all work, including sending the result
     * message, happens on the worker thread.
     */
    private class LDAPContactRequest extends AsyncTask<Void, Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            int respond = -1;
            Account account = AccountInterface.getObject().getActiveAccount();
            // With no active account the task does nothing and no message is sent; any status
            // other than 200, including -1 from an exception or a parse failure, takes the failure
            // path.
            if(account != null) {
                respond = makeRequest(account);
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Respond :: " + respond);
                }
                if(respond == 200){
                    handleSuccessResponse();
                }
                else {
                    handlefailureResponse();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the HTTP status, forced to -1 when a 200 body cannot be parsed; on an exception the
     * value held at that moment is returned, which is -1 if the status had not yet been read.
     */
    private int makeRequest(Account account) {

        String encodedUrl = null;
        StringBuilder sb = new StringBuilder();
        GUIController.byPassCertificate();
        int respond = -1;
        try {
            String instance = account.getStringValues(143);
            String ldapURIValue = account.getStringValues(136);
            String ldapUserName = account.getStringValues(137);
            String ldapPassword = account.getStringValues(138);
            String basedn = account.getStringValues(140);
            String attributeList = account.getStringValues(142);
            String filterValue = account.getStringValues(144);
            String searchString = account.getStringValues(145);
            account.getINTValues(141);
            // Chooses the default scheme and port below when the URI has no ldap prefix: true
            // gives ldaps on 636, false gives ldap on 389.
            boolean isLocalLdapOn = account.getBooleanValues(139);
            fieldToFetch_ = "";
            contactName_= account.getStringValues(146);
            contactNumber_= account.getStringValues(147);
            contactEmail_= account.getStringValues(148);


            encodedUrl = "https://" + instance + POST_URL_PATH;
            URL url = new URL(encodedUrl);
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("URL :: " + url);
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(32000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // add scheme and default port when the ldap uri has no ldap prefix
            if(!(ldapURIValue.startsWith("ldap") || ldapURIValue.startsWith("LDAP"))){
                if (isLocalLdapOn) {
                    ldapURIValue = "ldaps://" + ldapURIValue + ":636";
                } else {
                    ldapURIValue = "ldap://" + ldapURIValue + ":389";
                }
            }

            // Every occurrence of the account's placeholder in the filter template is replaced by
            // the search text, e.g. template (cn=*X*) with placeholder X and search ann gives
            // (cn=*ann*).
            String filter = filterValue.replace(searchString,searchText_);
            // Only the password and filter are encoded, the filter with URLEncoder so a space
            // becomes '+'; the other values are sent exactly as stored.
            String postData = "ldapURI" + "=" + ldapURIValue + "&" +
                    "uldapUsername" + "=" + ldapUserName + "&" +
                    "ldapPassword" + "=" + Uri.encode(ldapPassword, ALLOWED_URI_CHARS) + "&" +
                    "basedn" + "=" + basedn + "&" +
                    "attributeslist" + "=" + attributeList + "&" +
                    "filter" + "=" + URLEncoder.encode(filter,"UTF-8");
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                // keep the password out of the log
                String logData = postData.replace("ldapPassword=" + Uri.encode(ldapPassword, ALLOWED_URI_CHARS),
                        "ldapPassword=****");
                RTCLogger.getLogger().info("Parent :: " + logData);
            }
            OutputStreamWriter writer = new OutputStreamWriter(
                    conn.getOutputStream());
            writer.write(postData);
            writer.flush();
            respond = conn.getResponseCode();
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("Response code :: " + respond);
            }
            BufferedReader br;
            // A non-200 reply is read from the error stream; if the server sent no body,
            // getErrorStream returns null and the resulting exception ends the method with the
            // status already stored in respond.
            if (respond == 200) {
                br = new BufferedReader(new InputStreamReader(
                        (conn.getInputStream()), "utf-8"));
            } else {
                br = new BufferedReader(new InputStreamReader(
                        (conn.getErrorStream()), "utf-8"));
            }
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Response :: " + sb.toString());
            }
            if (respond == 200) {
                // A 200 reply that fails to parse is downgraded to -1 so doInBackground takes the
                // failure path, with errorMessage left as it was.
                boolean isSuccess = parseJsonData(sb.toString());
                if(!isSuccess){
                    respond = -1;
                }
            } else {
                parseErrorResponse(sb.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return respond;
    }

    /**
     * Returns true only when the body is a JSON object holding a Contacts array; without one,
     * optJSONArray returns null, the exception from length() is caught, and ldapContacts stays a
     * new empty list.
     */
    private boolean parseJsonData(String respondString_) {

        boolean isSuccess_ = false;
        try {
            // Clearing the old list also empties GUIController's list when an earlier success
            // handed over this same object.
            ldapContacts.clear();
            ldapContacts = new ArrayList<LDAPContact>();
            JSONObject mainjson = new JSONObject(respondString_);
            JSONArray jsonArray = mainjson.optJSONArray("Contacts");
            fieldToFetch_.split(",");

            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject objectInArray = jsonArray.getJSONObject(k);
                LDAPContact ldapContact = new LDAPContact();
                String LDAPName_ = "";
                String LDAPNumber_ = "";
                String LDAPmail_ = "";
                // A contact is added for every array element; any field whose configured key is
                // empty keeps LDAPContact's empty string.
                if(contactName_.length() > 0){
                    if(contactName_.contains("+")){
                        // Parts are joined with one space, and no separator is added while the
                        // name is still empty: keys givenName+sn on {givenName:Ann, sn:Lee} give
                        // "Ann Lee", and with givenName absent optString yields "" so the result
                        // is "Lee".
                        String[] nameSPlit_ = contactName_.split("\\+");
                        for(int i1 = 0 ; i1 < nameSPlit_.length ; i1++){
                            if(LDAPName_.length() <= 0){
                                LDAPName_ += objectInArray.optString(nameSPlit_[i1]);
                            }else {
                                LDAPName_ += " " + objectInArray.optString(nameSPlit_[i1]);
                            }
                        }
                    }else {
                        LDAPName_ = objectInArray.optString(contactName_);
                    }
                    ldapContact.setName(LDAPName_);
                }

                if(contactNumber_.length() > 0){
                    if(contactNumber_.contains(",")){
                        // Each key is kept as a label: keys mobile,home on {mobile:1, home:2} give
                        // "mobile:1,home:2", and a missing key still adds "key:" with an empty
                        // value.
                        String[] phoneSPlit_ = contactNumber_.split(",");
                        for(int i1 = 0 ; i1 < phoneSPlit_.length ; i1++){
                            if(LDAPNumber_.length() <= 0){
                                LDAPNumber_ += phoneSPlit_[i1] + ":" + objectInArray.optString(phoneSPlit_[i1]);
                            }else {
                                LDAPNumber_ += "," + phoneSPlit_[i1] + ":" + objectInArray.optString(phoneSPlit_[i1]);
                            }
                        }
                    }else {
                        LDAPNumber_ = contactNumber_ + ":" + objectInArray.optString(contactNumber_);
                    }
                    ldapContact.setPhoneNumber(LDAPNumber_);
                }

                if(contactEmail_.length() > 0){
                    LDAPmail_ = objectInArray.optString(contactEmail_);
                    ldapContact.setEmailID(LDAPmail_);
                }
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("LDAPResponse :: " + LDAPName_ + " :: " + LDAPNumber_ + " :: " + LDAPmail_);
                }
                ldapContacts.add(ldapContact);
            }
            isSuccess_ = true;
        } catch (Exception e) {
        }

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("<< :: " + ldapContacts.size());
        }
        return isSuccess_;
    }

    /**
     * Leaves errorCode and errorMessage unchanged if the body is not JSON; missing keys become
     * empty strings through optString.
     */
    public void parseErrorResponse(String response){
        try{
            JSONObject mainjson = new JSONObject(response);
            errorCode = mainjson.optString(ERROR_CODE);
            errorMessage = mainjson.optString(ERROR_MSG);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleSuccessResponse(){

        // The previous shared list is emptied before the reference is replaced, so any other
        // holder of that list sees it empty.
        GUIController.ldapContacts_.clear();
        GUIController.ldapContacts_ = this.ldapContacts;

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("<< :: " + GUIController.ldapContacts_.size());
        }
        // arg1 1 marks success; the message carries no object, so the contacts are only in
        // GUIController.ldapContacts_.
        Message message = Message.obtain();
        message.what = ZaldeRel.AD_CONTACT_LIST;
        message.arg1 = 1;
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().sendData(message);
        }
    }

    /**
     * Always empties the shared list; without MainActivity it stops there, otherwise it sends arg1
     * 0 with the text to show in obj.
     */
    public void handlefailureResponse(){

        if (MainActivity.getInstance() == null) {
            GUIController.ldapContacts_.clear();
            return;
        }
        String APP_TEMP = MainActivity.getInstance().getResources()
                .getString(R.string.APP_TEMP);
        String ldapMessage = errorMessage;
        GUIController.ldapContacts_.clear();
        Message message = Message.obtain();
        message.what = ZaldeRel.AD_CONTACT_LIST;
        message.arg1 = 0;
        // Server texts are matched case-insensitively and replaced by app strings only when the
        // APP_TEMP resource is empty; otherwise, or for an unmatched text, the server's
        // errorMessage is sent as is. Message checks run before the 403 code check, so a 403 whose
        // message is Bad Request gets the bad-request text.
        if (errorMessage.equalsIgnoreCase("Data Not Found")
                && APP_TEMP.equals("")) {
            ldapMessage = MainActivity.getInstance().getResources()
                    .getString(R.string.LDAP_DATA_NOT_FOUND);
        } else if (errorMessage.equalsIgnoreCase("Bad Request")
                && APP_TEMP.equals("")) {
            ldapMessage = MainActivity.getInstance().getResources()
                    .getString(R.string.LDAP_BAD_REQUEST);
        } else if (errorMessage
                .equalsIgnoreCase("Parameter invalid/empty")
                && APP_TEMP.equals("")) {
            ldapMessage = MainActivity.getInstance().getResources()
                    .getString(R.string.LDAP_PARAMETER_INVALID_OR_EMPTY);
        } else if (errorCode
                .equalsIgnoreCase("403")
                && APP_TEMP.equals("")) {
            ldapMessage = MainActivity.getInstance().getResources()
                    .getString(R.string.FORBIDDEN);
        }
        message.obj = ldapMessage;
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().sendData(message);
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("ldapMessage " + ldapMessage);
            }
        }
    }
}
