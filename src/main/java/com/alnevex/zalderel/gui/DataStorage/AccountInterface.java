/*
 * Maps rows of the SQLite "account" table to Account objects and back, through the DatabaseHelper
 * taken at construction. Reads go through getAccountFromCursor, which fills numbered slots of an
 * Account from named columns and also loads the account's dial plans and device mobility numbers
 * from their own interfaces. Writes go through getContentValuesFromAccount, the reverse mapping,
 * which leaves out AccountID and both lists. Single-column getters and setters read or write one
 * column of the row with a given AccountID. The later methods copy an account's dial plans, custom
 * ringtones, proxies and emergency numbers into their own tables, deleting stored rows that are no
 * longer wanted and then updating or inserting the rest.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.BizEmergencyNumber;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.DeviceMobilityInterface;
import com.alnevex.zalderel.gui.Proxy;
import com.alnevex.zalderel.gui.dialplan.DialPlan;

import java.io.File;
import java.util.ArrayList;

/**
 * The single-table queries, inserts, updates and deletes catch exceptions, log them and return a
 * default value: an empty list, a fresh Account, -1, 0, null or false. setValue,
 * reStructureDialPlan, updateCustomRingtoneData, updateProxyLists and updateE911Lists have no try
 * block of their own, so anything their calls throw reaches the caller.
 */
public class AccountInterface {

    /**
     * Returned by getActivatedUser when no row has isAccountActive equal to 1.
     */
    final String UNKNOWN = "unknown";
    /**
     * Shared instance handed out by getObject; it is created on the first call and reused after
     * that.
     */
    static AccountInterface instance = null;
    /**
     * Every query, insert, update and delete in this class goes through this helper; it is set
     * once, in the constructor.
     */
    DatabaseHelper mDBHelper;

    /**
     * Returns the shared instance and creates it on first use. The constructor is public, so
     * separate instances can also exist; each gets its helper the same way.
     */
    public static AccountInterface getObject(){

        if (instance == null){
            instance = new AccountInterface();
        }
        return instance;
    }

    /**
     * Type codes that choose the Cursor getter in getValue(String, int, long) and the
     * ContentValues.put overload in setValue. BLOB has no case in either switch: with it, getValue
     * returns null and setValue puts nothing.
     */
    public interface ValueType{

        int INTEGER = 1;
        int STRING = 2;
        int FLOAT = 3;
        int LONG = 4;
        int DOUBLE = 5;
        int BLOB = 6;
    }

    /**
     * Fetches the database helper once per instance from DatabaseHelper.getInstance().
     */
    public AccountInterface(){

        if (mDBHelper == null)  {
            mDBHelper = DatabaseHelper.getInstance();
        }
    }

    /**
     * get All accounts from DB
     * @return
     */
    public ArrayList<Account> getAllAccounts(){

        // The entry and exit traces are only written when debug logging is enabled.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");

        // The list starts empty and is returned as it is when the table has no rows or the query
        // throws, so callers always get a list, never null.
        ArrayList<Account> mAccountList = new ArrayList<Account>();
        Cursor cursor = null;
        try{
            // A null projection and a null selection read every column of every row. No ordering
            // is requested, so the row order is whatever SQLite returns.
            cursor = mDBHelper.query("account", null, null, null, null, null, null, null);
            // moveToFirst is false for an empty result, which skips the do-while. Otherwise the
            // loop reads the current row and advances with moveToNext until it passes the last
            // row.
            if (cursor!= null && cursor.moveToFirst()){
                do {
                    // A row whose conversion throws is printed and skipped, so one bad row does
                    // not cost the rows after it.
                    try {
                        mAccountList.add(getAccountFromCursor(cursor));
                    }
                    catch (Exception sE){
                        sE.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            // Errors from the query itself are logged only when error logging is on; the rows
            // gathered before the failure are still returned.
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
                RTCLogger.getLogger().error("E :: "+e.toString());
            }
        }
        finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<<");

        return mAccountList;
    }

    /**
     * get Active accounts from DB
     * @return
     */
    public ArrayList<Account> getActiveAccounts(){

        ArrayList<Account> mAccountList = new ArrayList<Account>();
        // An account is active when its isAccountActive column equals 1, which is what
        // getContentValuesFromAccount writes for a true slot 10. Any other stored number counts as
        // inactive.
        String where = "isAccountActive=?";
        String[] selectionArgs = new String[]{String.valueOf(1)};
        Cursor cursor = null;
        try{
            cursor = mDBHelper.query("account", null, where, selectionArgs, null, null, null, null);
            if (cursor!= null && cursor.moveToFirst()){
                do {
                    // There is no per-row try here, unlike getAllAccounts. If a row throws, the
                    // loop ends and the rows gathered so far are returned.
                    mAccountList.add(getAccountFromCursor(cursor));
                }while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            // Failures are only printed as a stack trace and are not sent through RTCLogger.
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return mAccountList;
    }

    /**
     * Get account from database based on id
     * @param id
     * @return
     */
    public Account getAccountFromID(long id){

        // The default is a new, empty Account, so a missing ID and a failed query both return an
        // object rather than null. Callers cannot test for null to find out that no row matched.
        Account account = new Account();
        String where = "AccountID=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = null;
        try{
            // Only the first matching row is read. It is converted with getAccountFromCursor,
            // which also loads that account's dial plans and device mobility numbers.
            cursor = mDBHelper.query("account", null, where, selectionArgs, null, null, null, null);
            if (cursor!= null && cursor.moveToFirst()){
                account = getAccountFromCursor(cursor);
            }
        }
        catch (Exception e){

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
                RTCLogger.getLogger().error("E :: "+e.toString());
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return account;
    }

    /**
     * Get Account from database based on name
     * @param accountName
     * @return
     */
    public Account getAccountFromName(String accountName){

        // As in getAccountFromID, a missing name or an error returns a fresh, empty Account and
        // never null.
        Account account = new Account();
        String where = "AccountName=?";
        // The name is bound as a selection argument, so it is compared literally. When several
        // accounts share a name, only the first row returned is used, and no ordering is
        // requested.
        String[] selectionArgs = new String[]{accountName};
        Cursor cursor = null;
        try{
            cursor = mDBHelper.query("account", null, where, selectionArgs, null, null, null, null);
            if (cursor!= null && cursor.moveToFirst()){
                account = getAccountFromCursor(cursor);
            }
        }
        catch (Exception e){

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
               cursor.close();
        }

        return account;
    }

    /**
     * insert the accounts
     * @param account
     * @return
     */
    public long insertAccount(Account account){

        // -1 is returned when building the values or the insert throws; otherwise the method
        // returns what mDBHelper.insert returns.
        long value = -1L;
        try  {

            // The values carry no AccountID, so this insert does not set the row's ID column.
            ContentValues initialValues = getContentValuesFromAccount(account);
            value = mDBHelper.insert("account",initialValues);
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        return value;
    }

    /**
     * update the accounts
     * @param account
     * @return
     */
    public int updateAccount(Account account){

        // Traces slot 94, which getContentValuesFromAccount writes to the IsAccountOnline column.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">> :: "+account.getBooleanValues(94));

        int value = 0;
        try {

             String where = "AccountID=?";
             // The row is chosen by slot 1, the AccountID that getAccountFromCursor reads. The
             // values leave out AccountID, so the key itself is never changed. An Account whose
             // slot 1 matches no row updates nothing and returns 0.
             String[] whereArgs = new String[]{String.valueOf(account.getLongValues(1))};
             ContentValues accounts = getContentValuesFromAccount(account);
             // Every column mapped in getContentValuesFromAccount is rewritten. A field the
             // Account holds at its default therefore overwrites whatever the table held for it.
             value = mDBHelper.update("account", accounts, where, whereArgs);
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<< :: "+value);

        // printAccount runs even when the update failed or matched no row; it prints only when
        // debug logging is on.
        printAccount(account);
        return value;
    }

    /**
     * set one column to the same value in all accounts
     * @param stringTobeUpdate
     * @param replaceString
     * @return
     */
    public int resetAllAccount(String stringTobeUpdate, String replaceString){

        // Returns the number of rows changed, or 0 if the update throws.
        int value = 0;
        try{

            ContentValues values = new ContentValues();
            // stringTobeUpdate is used as a column name, not as a bound argument, so it must name
            // a column of the account table. The replacement is always put as a String.
            values.put(stringTobeUpdate, replaceString);
            // A null where clause and null arguments apply the change to every account row. For
            // example, resetAllAccount("isAccountActive", "0") would leave getActiveAccounts
            // returning an empty list.
            value = mDBHelper.update("account", values, null, null);
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: " + e.toString());
        }
        return value;
    }

    /**
     * update a single column of the account
     * @param account
     * @param column
     * @param value
     * @return
     */
    public int updateAccount(Account account, String column, String value){

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("column  :: "+column);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("value  :: "+value);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("account id   :: "+account.getLongValues(1));

        int updatedValue = 0;
        try {

            String where = "AccountID=?";
            // Only slot 1 of the Account is used to find the row; nothing else in the object is
            // read here.
            String[] whereArgs = new String[]{String.valueOf(account.getLongValues(1))};
            ContentValues initialValues = new ContentValues();
            // The value is always put as a String, and the column name is used exactly as given.
            initialValues.put(column, value);
            updatedValue = mDBHelper.update("account", initialValues, where, whereArgs);
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<<  :: "+updatedValue);

        // Number of rows changed; 0 means no row had that ID or the update threw.
        return updatedValue;
    }

    /**
     * to delete the account
     * @param ID
     * @return
     */
    public int deleteAccount(long ID){

        // Returns the number of rows removed; 0 means no row had that ID or the delete threw.
        int value = 0;
        try {
            String where = "AccountID=?";
            String[] whereArgs = new String[]{String.valueOf(ID)};
            // Only the account row is removed. This method does not touch the dial plan, ringtone,
            // proxy or emergency rows kept under the same ID.
            value = mDBHelper.delete("account", where, whereArgs);
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        return value;
    }

    /**
     * get String val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public String getStringValue(String key, long AccountID){

        // Null is returned for a missing row, for a failed query and for a stored SQL NULL, so the
        // caller cannot tell these three cases apart.
        String value = null;
        Cursor cursor = null;
        try {

            // The key goes into the projection as given, so it must be a column name of the
            // account table. AccountID is fetched as well but not read.
            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                // The key is looked up by name rather than assumed to sit at position 1 of the
                // projection.
                int columnIndex = cursor.getColumnIndex(key);
                value = cursor.getString(columnIndex);
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get Integer val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public int getIntValue(String key, long AccountID){

        // 0 is the fallback for a missing row or an error, so it looks the same as a stored 0.
        int value = 0;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                // getInt returns a Java int. Columns written from long slots, such as AccountID
                // and LastModifiedTime, belong with getLongValue.
                value = cursor.getInt(columnIndex);
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get Float val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public float getFloatValue(String key, long AccountID){

        // Returns 0.0f when the row is missing or the read fails.
        float value = 0.0f;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                // A float holds less precision than getDouble returns, so getDoubleValue keeps
                // more of the stored value for the same column.
                value = cursor.getFloat(columnIndex);
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get long val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public long getLongValue(String key, long AccountID){

        // 0 is returned for a missing row or a failure, so it looks the same as a stored 0.
        long value = 0;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                // Reads the full 64-bit value, which suits AccountID and LastModifiedTime, both
                // written from long slots.
                value = cursor.getLong(columnIndex);
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get Double val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public double getDoubleValue(String key, long AccountID){

        // Returns 0.0 when the row is missing or the read fails.
        double value = 0.0;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                value = cursor.getDouble(columnIndex);
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get Boolean val for 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public boolean getBooleanValue(String key, long AccountID){

        // Booleans are stored as integers. Only an exact 1 reads as true, so 0, 2 or -1 all give
        // false, as do a missing row and an error.
        boolean value = false;
        int intValue = 0;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                intValue = cursor.getInt(columnIndex);
                // This matches the "? 1 : 0" encoding in getContentValuesFromAccount and the "==
                // 1" tests in getAccountFromCursor.
                if (intValue == 1)
                    value = true;
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * get Object for the 'key'
     * @param key
     * @param AccountID
     * @return
     */
    public Object getValue(String key, long AccountID){

        // The result stays null for a missing row, for an error, and for a column whose stored
        // value is NULL or a BLOB, because the switch has no case for those types.
        Object value = null;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(key);
                // The branch follows the type of the value SQLite holds in this row, so the same
                // key can come back as an Integer for one account and a String for another if
                // different kinds of values were written.
                int type = cursor.getType(columnIndex);
                switch (type){

                    case Cursor.FIELD_TYPE_INTEGER:
                        // INTEGER values are read with getInt and boxed as Integer, so a caller
                        // that casts the result to Long gets a ClassCastException.
                        value = cursor.getInt(columnIndex);
                        break;

                    case Cursor.FIELD_TYPE_FLOAT:
                        // FLOAT values come back as Float, not Double.
                        value = cursor.getFloat(columnIndex);
                        break;

                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(columnIndex);
                        break;
                }
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * overload to fetch the value of the 'key' as the given type
     * @param key
     * @param valueType
     * @param AccountID
     * @return
     */
    public Object getValue(String key,int valueType, long AccountID){

        // Null when the row is missing, the read fails, or valueType is BLOB or an unknown code.
        Object value = null;
        Cursor cursor = null;
        try {

            String[] columns = new String[]{"AccountID", key};
            String where = "AccountID=?";
            String[] selectionArgs = new String[]{String.valueOf(AccountID)};

            cursor = mDBHelper.query("account", columns, where, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex;
                // The caller's code chooses the getter, not the stored type. For example, STRING
                // on an integer column holding 5 returns the text "5".
                switch (valueType){

                    case ValueType.STRING:
                        columnIndex = cursor.getColumnIndex(key);
                        value = cursor.getString(columnIndex);
                        break;

                    case ValueType.LONG:
                        columnIndex = cursor.getColumnIndex(key);
                        // The result is boxed as Long, so the caller's cast must match the
                        // ValueType it passed.
                        value = cursor.getLong(columnIndex);
                        break;

                    case ValueType.DOUBLE:
                        columnIndex = cursor.getColumnIndex(key);
                        value = cursor.getDouble(columnIndex);
                        break;

                    case ValueType.INTEGER:
                        columnIndex = cursor.getColumnIndex(key);
                        value = cursor.getInt(columnIndex);
                        break;

                    case ValueType.FLOAT:
                        columnIndex = cursor.getColumnIndex(key);
                        value = cursor.getFloat(columnIndex);
                        break;
                }
            }
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * set object for the KEY
     * @param key
     * @param valueType
     * @param value
     * @param AccountID
     */
    public void setValue(String key, int valueType, Object value, long AccountID){

        // This method has no try block. A value whose class does not match valueType throws
        // ClassCastException at its cast, and any failure in update reaches the caller. A null
        // value passes the cast and is written as SQL NULL.
        String where = "AccountID=?";
        String[] selectionArgs = new String[]{String.valueOf(AccountID)};

        ContentValues newValues = new ContentValues();
        // For BLOB or an unknown code no case matches, and newValues stays empty.
        switch (valueType){

            case ValueType.INTEGER:
                newValues.put(key, (Integer)value);
                break;

            case ValueType.STRING:
                newValues.put(key, (String)value);
                break;

            case ValueType.DOUBLE:
                newValues.put(key, (Double)value);
                break;

            case ValueType.FLOAT:
                newValues.put(key, (Float)value);
                break;

            case ValueType.LONG:
                newValues.put(key, (Long)value);
                break;
        }

        // The result of update is discarded, so callers cannot tell whether any row had that
        // AccountID.
        mDBHelper.update("account", newValues, where, selectionArgs);
    }


    /**
     * get Account object from DB cursor
     * @param c
     * @return
     */
    private Account getAccountFromCursor(Cursor c){

        // Reads only the row the cursor is on; the caller positions it. Each column is looked up
        // by name, so column order does not matter, but each named column must be present in the
        // result.
        Account account = new Account();
        // One try covers every field. If a read throws, the fields after it keep the Account's
        // defaults, the error is logged, and the partly filled object is still returned.
        try {

            // Slot 1 must be set first, because the dial plan and device mobility lookups below
            // use getLongValues(1) as the account key.
            account.setLongValues(1, c.getLong(c.getColumnIndex("AccountID")));
            account.setStringValues(2, c.getString(c.getColumnIndex("AccountName")));
            account.setStringValues(3, c.getString(c.getColumnIndex("Username")));
            account.setStringValues(4, c.getString(c.getColumnIndex("Password")));
            account.setStringValues(5, c.getString(c.getColumnIndex("DisplayName")));
            account.setStringValues(6, c.getString(c.getColumnIndex("AuthName")));
            account.setStringValues(7, c.getString(c.getColumnIndex("Server")));
            // Integer flag columns become booleans through "== 1", the same test getBooleanValue
            // uses; any other number reads as false.
            account.setBooleanValues(8, (c.getInt(c.getColumnIndex("EnableProxy")) == 1));
            account.setStringValues(9, c.getString(c.getColumnIndex("Proxy")));
            account.setBooleanValues(10, (c.getInt(c.getColumnIndex("isAccountActive")) == 1));
            // isAccountAdvancedEnabled is kept as an int, not a boolean, and
            // getContentValuesFromAccount writes it back through getINTValues(11).
            account.setINTValues(11, c.getInt(c.getColumnIndex("isAccountAdvancedEnabled")));
            account.setStringValues(13, c.getString(c.getColumnIndex("Tenant")));
            account.setBooleanValues(12, (c.getInt(c.getColumnIndex("ProxyBehindNAT")) == 1));
            account.setBooleanValues(119, (c.getInt(c.getColumnIndex("IsMultiproxy")) == 1));
            account.setStringValues(14, c.getString(c.getColumnIndex("ActivationDomain")));
            account.setStringValues(151, c.getString(c.getColumnIndex("HttpWebProxy")));
            account.setStringValues(15, c.getString(c.getColumnIndex("Codec")));
            account.setStringValues(16, c.getString(c.getColumnIndex("CodecCheckedValues")));
            account.setStringValues(24, c.getString(c.getColumnIndex("CodecEnabledValues")));
            account.setStringValues(17, c.getString(c.getColumnIndex("CodecCell")));
            account.setStringValues(18, c.getString(c.getColumnIndex("CodecCellCheckedValues")));
            account.setStringValues(25, c.getString(c.getColumnIndex("CodecCellEnabledValues")));
            account.setBooleanValues(19, (c.getInt(c.getColumnIndex("AEC")) == 1));
            account.setINTValues(20, c.getInt(c.getColumnIndex("EchoTailLength")));
            account.setINTValues(21, c.getInt(c.getColumnIndex("DTMFType")));
            account.setINTValues(22, c.getInt(c.getColumnIndex("DTMFDuration")));
            account.setINTValues(23, c.getInt(c.getColumnIndex("AudioMode")));
            account.setINTValues(26, c.getInt(c.getColumnIndex("SIPTransport")));
            account.setINTValues(27, c.getInt(c.getColumnIndex("RegisterExpiry")));
            account.setINTValues(28, c.getInt(c.getColumnIndex("SIPLocalPort")));
            account.setBooleanValues(29, (c.getInt(c.getColumnIndex("SecureRTP")) == 1));
            account.setBooleanValues(30, (c.getInt(c.getColumnIndex("EnableRTPQoS")) == 1));
            account.setINTValues(31, c.getInt(c.getColumnIndex("RTPDSCPValue")));
            account.setINTValues(34, c.getInt(c.getColumnIndex("SIPDSCPValue")));
            account.setINTValues(32, c.getInt(c.getColumnIndex("RTPPTime")));
            account.setINTValues(33, c.getInt(c.getColumnIndex("ConnectivityMode")));
            account.setBooleanValues(35, (c.getInt(c.getColumnIndex("EnableDNS")) == 1));
            account.setStringValues(36, c.getString(c.getColumnIndex("DNSServer")));
            account.setStringValues(37, c.getString(c.getColumnIndex("MExtHuntGroupDID")));
            account.setStringValues(38, c.getString(c.getColumnIndex("CellNumber")));
            account.setBooleanValues(39, (c.getInt(c.getColumnIndex("WiFiDisconnectionAlert")) == 1));
            account.setINTValues(40, c.getInt(c.getColumnIndex("CallPreference")));
            account.setBooleanValues(125, (c.getInt(c.getColumnIndex("RunInBackground")) == 1));
            account.setStringValues(126, c.getString(c.getColumnIndex("FCMRegistartionDeviceTOken")));
            account.setBooleanValues(84, (c.getInt(c.getColumnIndex("SNROverWiFI")) == 1));
            account.setBooleanValues(85, (c.getInt(c.getColumnIndex("SNROverMobile")) == 1));
            account.setINTValues(44, c.getInt(c.getColumnIndex("LogLevel")));
            account.setINTValues(45, c.getInt(c.getColumnIndex("OSType")));
            account.setINTValues(46, c.getInt(c.getColumnIndex("ClientMode")));
            account.setINTValues(50, c.getInt(c.getColumnIndex("ProfileMode")));
            account.setINTValues(47, c.getInt(c.getColumnIndex("HoldType")));
            account.setStringValues(48, c.getString(c.getColumnIndex("Ringtone")));
            account.setINTValues(49, c.getInt(c.getColumnIndex("ToneLocalization")));
            account.setINTValues(51, c.getInt(c.getColumnIndex("URLCallType")));
            account.setBooleanValues(52, (c.getInt(c.getColumnIndex("EnableICE")) == 1));
            account.setBooleanValues(53, (c.getInt(c.getColumnIndex("EnableSTUN")) == 1));
            account.setStringValues(54, c.getString(c.getColumnIndex("STUNServer")));
            account.setINTValues(55, c.getInt(c.getColumnIndex("KeepAliveDurationWifi")));
            account.setINTValues(56, c.getInt(c.getColumnIndex("KeepAliveDurationCellData")));
            account.setINTValues(58, c.getInt(c.getColumnIndex("KeepAliveTypeCellData")));
            account.setINTValues(57, c.getInt(c.getColumnIndex("KeepAliveTypeWifi")));
            account.setBooleanValues(61, (c.getInt(c.getColumnIndex("AutoProvisioning")) == 1));
            account.setStringValues(62, c.getString(c.getColumnIndex("OTAServer")));
            account.setStringValues(63, c.getString(c.getColumnIndex("OTAUsername")));
            account.setStringValues(64, c.getString(c.getColumnIndex("OTAPassword")));
            account.setStringValues(65, c.getString(c.getColumnIndex("INIFileURL")));
            account.setBooleanValues(66, (c.getInt(c.getColumnIndex("FullyAutoProv")) == 1));
            account.setStringValues(70, c.getString(c.getColumnIndex("UcUrl")));
            account.setStringValues(71, c.getString(c.getColumnIndex("UCServer")));
            account.setStringValues(72, c.getString(c.getColumnIndex("UCUsername")));
            account.setStringValues(73, c.getString(c.getColumnIndex("UCPassword")));
            account.setStringValues(76, c.getString(c.getColumnIndex("VoicemailNumber")));
            account.setStringValues(77, c.getString(c.getColumnIndex("VoicemailPassword")));

            // Runs a separate lookup through DialPlanInterface for this account, so each converted
            // row costs one extra read. Slot 81 holds the resulting list, which
            // reStructureDialPlan later writes back.
            account.setDialPlan(81, DialPlanInterface.getObject().getAllDialPlan(account.getLongValues(1)));

            account.setStringValues(90, c.getString(c.getColumnIndex("SiteTag")));
            account.setStringValues(91, c.getString(c.getColumnIndex("ActivationExpiryDate")));
            account.setStringValues(93, c.getString(c.getColumnIndex("ExtendedExpiryDate")));
            // LastModifiedTime is read with getLong, so the full stored value is kept.
            account.setLongValues(92, c.getLong(c.getColumnIndex("LastModifiedTime")));
            account.setBooleanValues(94, (c.getInt(c.getColumnIndex("IsAccountOnline")) == 1));
            account.setBooleanValues(96, (c.getInt(c.getColumnIndex("IsRegisteredWithUMC")) == 1));
            account.setBooleanValues(97, (c.getInt(c.getColumnIndex("IsGraceTimeAdded")) == 1));
            account.setStringValues(98, c.getString(c.getColumnIndex("CMPAddress")));
            account.setBooleanValues(101, (c.getInt(c.getColumnIndex("IsVideo")) == 1));
            account.setINTValues(102, c.getInt(c.getColumnIndex("VideoFrames")));
            account.setINTValues(103, c.getInt(c.getColumnIndex("VideoInitialBitrate")));
            account.setINTValues(104, c.getInt(c.getColumnIndex("VideoMaximumBitrate")));
            account.setINTValues(105, c.getInt(c.getColumnIndex("VideoResolution")));
            account.setINTValues(106, c.getInt(c.getColumnIndex("VideoPort")));
            account.setINTValues(114, c.getInt(c.getColumnIndex("InitialKeyFrameCount")));
            account.setINTValues(115, c.getInt(c.getColumnIndex("KeyFrameInterval")));
            account.setStringValues(107, c.getString(c.getColumnIndex("HiddenLicenseURL")));
            account.setINTValues(83, c.getInt(c.getColumnIndex("EnSipOption")));
            account.setINTValues(82, c.getInt(c.getColumnIndex("EdOption")));
            account.setBooleanValues(95, (c.getInt(c.getColumnIndex("IniReceived")) == 1));
            account.setINTValues(108, c.getInt(c.getColumnIndex("PlayBackBuffer")));
            account.setINTValues(109, c.getInt(c.getColumnIndex("CaptureBuffer")));
            account.setINTValues(110, c.getInt(c.getColumnIndex("JBPrefetchDelay")));
            account.setINTValues(111, c.getInt(c.getColumnIndex("JBMaxDelay")));
            // Device mobility numbers, like the dial plans, come from their own interface, keyed
            // by slot 1. getContentValuesFromAccount writes neither list back to this table.
            account.setDeviceMobilityLists(112, DeviceMobilityInterface.getObject().getDeviceMobilityNumbers(account.getLongValues(1)));
            account.setStringValues(121, c.getString(c.getColumnIndex("CustRingURL")));
            account.setINTValues(122, c.getInt(c.getColumnIndex("CustRingURLPort")));
            account.setINTValues(124, c.getInt(c.getColumnIndex("BlueCodeRingVol")));
            account.setBooleanValues(113, (c.getInt(c.getColumnIndex("LockProfile")) == 1));
            account.setStringValues(41, c.getString(c.getColumnIndex("SuffixDelimiter")));
            account.setINTValues(42, c.getInt(c.getColumnIndex("EDPauseCount")));
            account.setBooleanValues(43, (c.getInt(c.getColumnIndex("IsDialWithSuffix")) == 1));
            account.setStringValues(131, c.getString(c.getColumnIndex("LDAPUsername")));
            account.setStringValues(132, c.getString(c.getColumnIndex("LDAPPassword")));
            account.setStringValues(133, c.getString(c.getColumnIndex("LDAPHost")));
            account.setStringValues(135, c.getString(c.getColumnIndex("GenericOTAServer")));
            account.setINTValues(134, c.getInt(c.getColumnIndex("LDAPServerPort")));
            account.setStringValues(136, c.getString(c.getColumnIndex("LDAPAdminHost")));
            account.setStringValues(143, c.getString(c.getColumnIndex("LDAPAdminServer")));
            account.setStringValues(137, c.getString(c.getColumnIndex("LDAPAdminUsername")));
            account.setStringValues(138, c.getString(c.getColumnIndex("LDAPAdminPassword")));
            account.setBooleanValues(139, (c.getInt(c.getColumnIndex("LDAPUseSSL")) == 1));
            account.setStringValues(140, c.getString(c.getColumnIndex("LDAPContactBase")));
            account.setINTValues(141, c.getInt(c.getColumnIndex("LDAPContactScope")));
            account.setStringValues(142, c.getString(c.getColumnIndex("LDAPContactAttribute")));
            account.setStringValues(144, c.getString(c.getColumnIndex("LDAPFilter")));
            account.setStringValues(145, c.getString(c.getColumnIndex("FiletReplacementString")));
            account.setStringValues(146, c.getString(c.getColumnIndex("ContactNameDisplay")));
            account.setStringValues(147, c.getString(c.getColumnIndex("ContactNumberDisplay")));
            account.setStringValues(148, c.getString(c.getColumnIndex("ContactEmailID")));
            account.setBooleanValues(60, (c.getInt(c.getColumnIndex("UMCActivation")) == 1));
            account.setBooleanValues(152, (c.getInt(c.getColumnIndex("SBC")) == 1));
            account.setBooleanValues(163, (c.getInt(c.getColumnIndex("IsEmergencyEnable")) == 1));

        }
        catch (Exception e){

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }

        return account;
    }

    /**
     * get content values from the account object
     * @param account
     * @return
     */
    private ContentValues getContentValuesFromAccount(Account account){

        // Builds the column map used by both insertAccount and updateAccount(Account). AccountID
        // (slot 1), the dial plan list and the device mobility list are not included, so they are
        // never written through this map.
        ContentValues values = new ContentValues();
        // If any getter throws, the error is logged and the values put so far are returned, so the
        // insert or update goes ahead with only those columns.
        try {

            // Each column name here must be paired with the same slot number that
            // getAccountFromCursor uses for it; otherwise a saved field reloads into a different
            // slot. Adding a field means editing both methods.
            values.put("AccountName", account.getStringValues(2));
            values.put("Username", account.getStringValues(3));
            values.put("Password", account.getStringValues(4));
            values.put("DisplayName", account.getStringValues(5));
            values.put("AuthName", account.getStringValues(6));
            values.put("Server", account.getStringValues(7));
            // Booleans are written as 1 or 0, so the "== 1" reads and the isAccountActive=? filter
            // recognise them.
            values.put("EnableProxy", account.getBooleanValues(8) ? 1 : 0);
            values.put("Proxy", account.getStringValues(9));
            values.put("isAccountActive", account.getBooleanValues(10) ? 1 : 0);
            values.put("isAccountAdvancedEnabled", account.getINTValues(11));
            values.put("Tenant", account.getStringValues(13));
            values.put("ProxyBehindNAT", account.getBooleanValues(12) ? 1 : 0);
            values.put("IsMultiproxy", account.getBooleanValues(119) ? 1 : 0);
            values.put("ActivationDomain", account.getStringValues(14));
            values.put("HttpWebProxy", account.getStringValues(151));
            values.put("Codec", account.getStringValues(15));
            values.put("CodecCheckedValues", account.getStringValues(16));
            values.put("CodecEnabledValues", account.getStringValues(24));
            values.put("CodecCell", account.getStringValues(17));
            values.put("CodecCellCheckedValues", account.getStringValues(18));
            values.put("CodecCellEnabledValues", account.getStringValues(25));
            values.put("AEC", account.getBooleanValues(19) ? 1 : 0);
            values.put("EchoTailLength", account.getINTValues(20));
            values.put("DTMFType", account.getINTValues(21));
            values.put("DTMFDuration", account.getINTValues(22));
            values.put("AudioMode", account.getINTValues(23));
            values.put("SIPTransport", account.getINTValues(26));
            values.put("RegisterExpiry", account.getINTValues(27));
            values.put("SIPLocalPort", account.getINTValues(28));
            values.put("SecureRTP", account.getBooleanValues(29) ? 1 : 0);
            values.put("EnableRTPQoS", account.getBooleanValues(30) ? 1 : 0);
            values.put("RTPDSCPValue", account.getINTValues(31));
            values.put("SIPDSCPValue", account.getINTValues(34));
            values.put("RTPPTime", account.getINTValues(32));
            values.put("ConnectivityMode", account.getINTValues(33));
            values.put("EnableDNS", account.getBooleanValues(35) ? 1 : 0);
            values.put("DNSServer", account.getStringValues(36));
            values.put("MExtHuntGroupDID", account.getStringValues(37));
            values.put("CellNumber", account.getStringValues(38));
            values.put("WiFiDisconnectionAlert", account.getBooleanValues(39) ? 1 : 0);
            values.put("CallPreference", account.getINTValues(40));
            values.put("RunInBackground", account.getBooleanValues(125) ? 1 : 0);
            values.put("FCMRegistartionDeviceTOken", account.getStringValues(126));

            values.put("SNROverWiFI", account.getBooleanValues(84) ? 1 : 0);
            values.put("SNROverMobile", account.getBooleanValues(85) ? 1 : 0);
            values.put("LogLevel", account.getINTValues(44));
            values.put("OSType", account.getINTValues(45));
            values.put("ClientMode", account.getINTValues(46));
            values.put("ProfileMode", account.getINTValues(50));
            values.put("HoldType", account.getINTValues(47));
            values.put("Ringtone", account.getStringValues(48));
            values.put("ToneLocalization", account.getINTValues(49));
            values.put("URLCallType", account.getINTValues(51));
            values.put("EnableICE", account.getBooleanValues(52) ? 1 : 0);
            values.put("EnableSTUN", account.getBooleanValues(53) ? 1 : 0);
            values.put("STUNServer", account.getStringValues(54));
            values.put("KeepAliveDurationWifi", account.getINTValues(55));
            values.put("KeepAliveDurationCellData", account.getINTValues(56));
            values.put("KeepAliveTypeCellData", account.getINTValues(58));
            values.put("KeepAliveTypeWifi", account.getINTValues(57));
            values.put("AutoProvisioning", account.getBooleanValues(61) ? 1 : 0);
            values.put("OTAServer", account.getStringValues(62));
            values.put("OTAUsername", account.getStringValues(63));
            values.put("OTAPassword", account.getStringValues(64));
            values.put("INIFileURL", account.getStringValues(65));
            values.put("FullyAutoProv", account.getBooleanValues(66) ? 1 : 0);
            values.put("UcUrl", account.getStringValues(70));
            values.put("UCServer", account.getStringValues(71));
            values.put("UCUsername", account.getStringValues(72));
            values.put("UCPassword", account.getStringValues(73));
            values.put("VoicemailNumber", account.getStringValues(76));
            values.put("VoicemailPassword", account.getStringValues(77));

            values.put("SiteTag", account.getStringValues(90));
            values.put("ActivationExpiryDate", account.getStringValues(91));
            values.put("ExtendedExpiryDate", account.getStringValues(93));

            // LastModifiedTime is written as a long from slot 92, the same slot
            // getAccountFromCursor fills from this column.
            values.put("LastModifiedTime", account.getLongValues(92));
            values.put("IsAccountOnline", account.getBooleanValues(94) ? 1 : 0);
            values.put("IsRegisteredWithUMC", account.getBooleanValues(96) ? 1 : 0);
            values.put("IsGraceTimeAdded", account.getBooleanValues(97) ? 1 : 0);
            values.put("CMPAddress", account.getStringValues(98));

            values.put("IsVideo", account.getBooleanValues(101));
            values.put("VideoFrames", account.getINTValues(102));
            values.put("VideoInitialBitrate", account.getINTValues(103));
            values.put("VideoMaximumBitrate", account.getINTValues(104));
            values.put("VideoResolution", account.getINTValues(105));
            values.put("VideoPort", account.getINTValues(106));
            values.put("InitialKeyFrameCount", account.getINTValues(114));
            values.put("KeyFrameInterval", account.getINTValues(115));
            values.put("HiddenLicenseURL", account.getStringValues(107));

            values.put("EnSipOption", account.getINTValues(83));
            values.put("EdOption", account.getINTValues(82));
            values.put("IniReceived", account.getBooleanValues(95) ? 1 : 0);
            values.put("PlayBackBuffer", account.getINTValues(108));
            values.put("CaptureBuffer", account.getINTValues(109));
            values.put("JBPrefetchDelay", account.getINTValues(110));
            values.put("JBMaxDelay", account.getINTValues(111));

            values.put("CustRingURL", account.getStringValues(121));
            values.put("CustRingURLPort", account.getINTValues(122));
            values.put("BlueCodeRingVol", account.getINTValues(124));
            values.put("LockProfile", account.getBooleanValues(113) ? 1 : 0);
            values.put("SuffixDelimiter", account.getStringValues(41));
            values.put("EDPauseCount", account.getINTValues(42));
            values.put("IsDialWithSuffix", account.getBooleanValues(43) ? 1 : 0);

            values.put("LDAPUsername", account.getStringValues(131));
            values.put("LDAPPassword", account.getStringValues(132));
            values.put("LDAPHost", account.getStringValues(133));
            values.put("GenericOTAServer", account.getStringValues(135));
            values.put("LDAPServerPort", account.getINTValues(134));
            values.put("LDAPAdminHost", account.getStringValues(136));
            values.put("LDAPAdminServer", account.getStringValues(143));
            values.put("LDAPAdminUsername", account.getStringValues(137));
            values.put("LDAPAdminPassword", account.getStringValues(138));
            values.put("LDAPUseSSL", account.getBooleanValues(139) ? 1 : 0);
            values.put("LDAPContactBase", account.getStringValues(140));
            values.put("LDAPContactScope", account.getINTValues(141));
            values.put("LDAPContactAttribute", account.getStringValues(142));
            values.put("LDAPFilter", account.getStringValues(144));
            values.put("FiletReplacementString", account.getStringValues(145));
            values.put("ContactNameDisplay", account.getStringValues(146));
            values.put("ContactNumberDisplay", account.getStringValues(147));
            values.put("ContactEmailID", account.getStringValues(148));

            values.put("UMCActivation", account.getBooleanValues(60) ? 1 : 0);
            values.put("SBC", account.getBooleanValues(152) ? 1 : 0);
            // The last three flags follow the same 1/0 encoding; their slots 60, 152 and 163 match
            // those in getAccountFromCursor.
            values.put("IsEmergencyEnable", account.getBooleanValues(163) ? 1 : 0);
        }
        catch (Exception e){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("E :: "+e.toString());
        }

        return values;
    }

    /**
     * Writes a selection of account fields to the debug log and does nothing unless debug logging
     * is on. The account password and the voicemail password appear only as a fixed mask.
     */
    public void printAccount(Account account){

        // One level check guards the whole block, so none of the getters run when debug logging is
        // off.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {

            RTCLogger.getLogger().debug("======>>>>>>======");
            RTCLogger.getLogger().debug("Account ID :: "+account.getLongValues(1));
            RTCLogger.getLogger().debug("Account Name :: "+account.getStringValues(2));
            RTCLogger.getLogger().debug("Username :: "+account.getStringValues(3));
            RTCLogger.getLogger().debug("KEY_PASSWORD-> ****");
            RTCLogger.getLogger().debug("KEY_DISPLAY_NAME-> "+account.getStringValues(5));
            RTCLogger.getLogger().debug("KEY_AUTH_NAME-> "+account.getStringValues(6));
            RTCLogger.getLogger().debug("KEY_SERVER-> "+account.getStringValues(7));
            RTCLogger.getLogger().debug("KEY_ENABLE_PROXY-> "+account.getBooleanValues(8));
            RTCLogger.getLogger().debug("KEY_PROXY_ADDRESS-> "+account.getStringValues(9));
            RTCLogger.getLogger().debug("KEY_IS_ACCOUNT_ACTIVE-> "+account.getBooleanValues(10));
            RTCLogger.getLogger().debug("KEY_IS_ACCOUNT_ADVANCED_ENABLED-> "+account.getINTValues(11));
            RTCLogger.getLogger().debug("KEY_CODEC :: "+account.getStringValues(15));
            RTCLogger.getLogger().debug("KEY_CODEC_CHECKED_VALUES :: "+account.getStringValues(16));
            RTCLogger.getLogger().debug("KEY_AEC-> "+account.getBooleanValues(19));
            RTCLogger.getLogger().debug("KEY_ECHO_TAIL_LENGTH-> "+account.getINTValues(20));
            RTCLogger.getLogger().debug("KEY_DTMF_TYPE-> "+account.getINTValues(21));
            RTCLogger.getLogger().debug("KEY_SIP_TRANSPORT-> "+account.getINTValues(26));
            RTCLogger.getLogger().debug("KEY_REGISTER_EXPIRY-> "+account.getINTValues(27));
            RTCLogger.getLogger().debug("KEY_SIP_LOCAL_PORT-> "+account.getINTValues(28));
            RTCLogger.getLogger().debug("KEY_RTP_P_TIME-> "+account.getINTValues(32));
            RTCLogger.getLogger().debug("KEY_AUDIO_MODE-> "+account.getINTValues(23));
            RTCLogger.getLogger().debug("KEY_CELL_NUMBER-> "+account.getStringValues(38));
            RTCLogger.getLogger().debug("KEY_LOG_LEVEL-> "+account.getINTValues(44));
            RTCLogger.getLogger().debug("KEY_OS_TYPE-> "+account.getINTValues(45));
            RTCLogger.getLogger().debug("KEY_CLIENT_MODE-> "+account.getINTValues(46));
            RTCLogger.getLogger().debug("KEY_PROFILE_MODE-> "+account.getINTValues(50));
            RTCLogger.getLogger().debug("KEY_ENABLE_ICE-> "+account.getBooleanValues(52));
            RTCLogger.getLogger().debug("KEY_ENABLE_STUN-> "+account.getBooleanValues(53));
            RTCLogger.getLogger().debug("KEY_STUN_SERVER-> "+account.getStringValues(54));
            RTCLogger.getLogger().debug("KEY_KEEP_ALIVE_DURATION_WIFI-> "+account.getINTValues(55));
            RTCLogger.getLogger().debug("KEY_KEEP_ALIVE_DURATION_CELL_DATA-> "+account.getINTValues(56));
            RTCLogger.getLogger().debug("KEY_KEEP_ALIVE_TYPE_CELL_DATA-> "+account.getINTValues(58));
            RTCLogger.getLogger().debug("KEY_KEEP_ALIVE_TYPE_WIFI-> "+account.getINTValues(57));
            RTCLogger.getLogger().debug("KEY_UC_URL-> "+account.getStringValues(70));
            RTCLogger.getLogger().debug("KEY_VOICEMAIL_NUMBER-> "+account.getStringValues(76));
            RTCLogger.getLogger().debug("KEY_VOICEMAIL_PASSWORD-> ****");

            RTCLogger.getLogger().debug("KEY_CONNECTIVITY_MODE->" + account.getINTValues(33));
            RTCLogger.getLogger().debug("Video Enable :: "+account.getBooleanValues(101));
            RTCLogger.getLogger().debug("Video Frames :: "+account.getINTValues(102));
            RTCLogger.getLogger().debug("Video Initial Bitrate :: "+account.getINTValues(103));
            RTCLogger.getLogger().debug("Video Maximum Bitrate :: "+account.getINTValues(104));
            RTCLogger.getLogger().debug("Video Resolution :: "+account.getINTValues(105));
            RTCLogger.getLogger().debug("Video Port :: "+account.getINTValues(106));
            RTCLogger.getLogger().debug("Initial Key Frame Count :: "+account.getINTValues(114));
            RTCLogger.getLogger().debug("Key Frame Interval :: "+account.getINTValues(115));

            RTCLogger.getLogger().debug("HTTP_WEB_PROXY :: "+account.getINTValues(151));
            RTCLogger.getLogger().debug("hidden license url :: "+account.getStringValues(107));

            RTCLogger.getLogger().debug("En Sip Option :: "+account.getINTValues(83));
            RTCLogger.getLogger().debug("Ed Option :: "+account.getINTValues(82));
            RTCLogger.getLogger().debug("Is Ini Received-> "+account.getBooleanValues(95));
            RTCLogger.getLogger().debug("PLAYBACK_BUFFER-> "+account.getBooleanValues(108));
            RTCLogger.getLogger().debug("CAPTURE_BUFFER-> "+account.getBooleanValues(109));
            RTCLogger.getLogger().debug("JB_PREFETCH_DELAY-> "+account.getBooleanValues(110));
            RTCLogger.getLogger().debug("JB_MAX_DELAY-> "+account.getBooleanValues(111));

            RTCLogger.getLogger().debug("IS_ACCOUNT_ONLINE-> "+account.getBooleanValues(94));

            RTCLogger.getLogger().debug("URL Call Type :: "+account.getINTValues(51));

            RTCLogger.getLogger().debug("LDAP Username :: "+account.getStringValues(131));
            RTCLogger.getLogger().debug("LDAP Host :: "+account.getStringValues(133));
            RTCLogger.getLogger().debug("LDAP Server port :: "+account.getINTValues(134));

            RTCLogger.getLogger().debug("LDAP Server USername :: "+account.getStringValues(137));
            RTCLogger.getLogger().debug("LDAP Server :: "+account.getStringValues(136));
            RTCLogger.getLogger().debug("LDAP Host :: "+account.getStringValues(143));

            RTCLogger.getLogger().debug("LDAP Server base :: "+account.getStringValues(140));
            RTCLogger.getLogger().debug("LDAP Server scope :: "+account.getINTValues(141));
            RTCLogger.getLogger().debug("LDAP Server attribute :: "+account.getStringValues(142));
            RTCLogger.getLogger().debug("LDAP Server filter :: "+account.getStringValues(144));
            RTCLogger.getLogger().debug("LDAP Server replace :: "+account.getStringValues(145));
            RTCLogger.getLogger().debug("LDAP Server name :: "+account.getStringValues(146));
            RTCLogger.getLogger().debug("LDAP Server number :: "+account.getStringValues(147));
            RTCLogger.getLogger().debug("LDAP Server mail :: "+account.getStringValues(148));

            RTCLogger.getLogger().debug("UMC Activation ::" + account.getBooleanValues(60));
            RTCLogger.getLogger().debug("SBC ::" + account.getBooleanValues(152));
            RTCLogger.getLogger().debug("======<<<<<<======");
        }
    }

    /**
     * Returns the Username (slot 3) of the first active account, or "unknown" when no row has
     * isAccountActive equal to 1. With several active accounts, the first row returned is used,
     * and no ordering is requested.
     */
    public String getActivatedUser() {

        ArrayList<Account> accounts = getActiveAccounts();
        if (accounts != null && accounts.size() > 0)
            return accounts.get(0).getStringValues(3);
        else
            return UNKNOWN;

    }

    /**
     * Makes the stored dial plans for the account match the list in slot 81, compared by dial plan
     * ID, in two passes. The first pass deletes stored plans missing from the list; the second
     * updates plans found in both and inserts the rest. For example, stored IDs {3, 5} and a list
     * of {5, 7}: 3 is deleted, 5 updated, 7 inserted.
     */
    public void reStructureDialPlan(Account account){
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");

        // Snapshot of the stored plans for this account (slot 1), taken before anything is
        // changed.
        ArrayList<DialPlan> tmpDBDPList = DialPlanInterface.getObject().getAllDialPlan(account.getLongValues(1));
        boolean toDelete = false;

        for (int i=0; i<tmpDBDPList.size(); i++){

            /*
             * if not found in the runtime then delete it
             */
            toDelete = true;
            // A null or empty slot-81 list skips this loop with toDelete still true, so every
            // stored plan is deleted.
            for (int j=0; account.getDialPlan(81)!=null && j<account.getDialPlan(81).size();j++){

                // toDelete ends false only when an ID match breaks the loop; every non-matching
                // comparison leaves it true.
                if (tmpDBDPList.get(i) != null && account.getDialPlan(81).get(j) != null &&
                        tmpDBDPList.get(i).getDialPlanID() == ((DialPlan) account.getDialPlan(81).get(j)).getDialPlanID()){

                    toDelete = false;
                    break;
                }
                else {
                    toDelete = true;
                }
            }

            if (toDelete){
                DialPlanInterface.getObject().deleteDialPlan(tmpDBDPList.get(i).getDialPlanID());
            }
        }

        // Read again after the deletes, so the second pass compares against only the plans that
        // remain.
        ArrayList<DialPlan> dbList = DialPlanInterface.getObject().getAllDialPlan(account.getLongValues(1));
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("db fetched lists = " + dbList);
            RTCLogger.getLogger().info("runtime dp = " + account.getDialPlan(81));
        }

        // Each plan in slot 81 is checked against the stored list by ID to choose between update
        // and insert.
        for (int i=0; account.getDialPlan(81)!=null&& i < account.getDialPlan(81).size(); i++){

            boolean isUpdate = false;
            for (int j=0;j<dbList.size();j++){

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("comparing db [ " + dbList.get(j).getDialPlanID() + " ] : [ " + ((DialPlan) account.getDialPlan(81).get(i)).getDialPlanID() + "]");

                if (dbList.get(j).getDialPlanID() == ((DialPlan) account.getDialPlan(81).get(i)).getDialPlanID()){
                    isUpdate = true;
                    break;
                }
                else
                    isUpdate = false;
            }

            // Each plan is given this account's ID before it is written, so the stored row belongs
            // to slot 1's account whatever ID the plan held before.
            if (account.getDialPlan(81).get(i) != null)
                ((DialPlan) account.getDialPlan(81).get(i)).setAccountID(account.getLongValues(1));
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("isupdate = " + isUpdate);

            // A plan whose ID is already stored is updated in place; otherwise it is inserted as a
            // new row.
            if (isUpdate){
                DialPlanInterface.getObject().updateDialPlan((DialPlan) account.getDialPlan(81).get(i));
            }
            else {
                if (account.getDialPlan(81).get(i) != null) {
                    // The insert result is only logged; the plan's own ID is not changed from it
                    // here.
                    long intVal = DialPlanInterface.getObject().insertDialPlan((DialPlan) account.getDialPlan(81).get(i));
                    
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                        RTCLogger.getLogger().info(" affected rows :: " + intVal);
                }
            }
        }
    }

    /**
     * Replaces the stored custom ringtone rows for an account with the given list. Stored entries
     * whose name and rule both appear again are kept as the stored objects, new ones are added,
     * the files of dropped entries are deleted from disk, and then each entry of the merged list
     * is inserted. An accountID of -1 means the active account.
     */
    public void updateCustomRingtoneData(ArrayList<CustomRingtone> ringtones, long accountID) {

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");

        // A null list leaves the stored rows and files untouched. An empty list, by contrast,
        // deletes every stored row and its file when rows exist.
        if (ringtones == null)
            return;

        CustomRingtoneInterface ringtoneInterface = CustomRingtoneInterface.getObject();
        Account tmpActiveAccount = null;
        // -1 selects the first active account; if there is none, the method returns before
        // touching any table.
        if (accountID == -1){

            tmpActiveAccount = getActiveAccount();
            if (tmpActiveAccount == null)
                return;

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Account not null");

            accountID = tmpActiveAccount.getLongValues(1);
        }

        ArrayList<CustomRingtone> customRingtoneDB = ringtoneInterface.getAllCustomRingData(accountID);

        // With nothing stored there is nothing to merge or delete, so the given list is inserted
        // as it is.
        if (customRingtoneDB.size() > 0) {

            // All of the account's rows are removed before the merge. The loop at the end inserts
            // the merged list again, so kept entries come back as new rows.
            ringtoneInterface.deleteCustomRingDataByAccountID(accountID);

            RTCLogger.getLogger().info("====" +"DATABASE LIST"+"====");
            for (int l=0; l<customRingtoneDB.size(); l++){
                RTCLogger.getLogger().info(customRingtoneDB.get(l).getRingToneRule() + " :: " +  customRingtoneDB.get(l).getIsFileDownloaded());
            }
            RTCLogger.getLogger().info("xxxxxxxxxxx" +"DATABASE LIST"+"xxxxxxxxxxx");

            // keep the stored entries that are still in the new list, add the new ones
            ringtones = updateCustomList(customRingtoneDB, ringtones);

            for (int j=0;j<ringtones.size();j++){
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("== :: " + ringtones.get(j).getRingToneName() + " :: " + ringtones.get(j).getRingToneRule());
            }
            // delete the removed files from the folder
            deleteRemovedFiles(customRingtoneDB, ringtones);
        }

        // Runs in both branches: each entry gets the resolved accountID and is inserted, so the
        // stored rows equal the final list. For example, stored {A/r1, B/r2} and new {A/r1, C/r3}:
        // all rows are removed, B's file is deleted, and the stored A plus the new C are inserted.
        for (int i=0; i<ringtones.size(); i++){

            CustomRingtone customRingtone = ringtones.get(i);
            customRingtone.setAccountID(accountID);
            ringtoneInterface.insertCustomRingData(customRingtone);
        }
    }

    /**
     * Returns the first active account, or null when none is active. It runs the full
     * getActiveAccounts query, including each active account's dial plan and device mobility
     * lookups, and keeps only one account.
     */
    public Account getActiveAccount() {

        ArrayList<Account> accounts = getActiveAccounts();
        if (accounts != null && accounts.size() > 0){

            Account account = accounts.get(0);
            return account;
        }

        return null;
    }

    /**
     * Pairs each new entry with a stored entry of the same name and rule. A match keeps the stored
     * object, so its fields, such as the download flag, carry over; an unmatched new entry is
     * added as it is. The result follows the new list's order and leaves out stored entries that
     * have no match.
     */
    private ArrayList<CustomRingtone> updateCustomList(ArrayList<CustomRingtone> dbData, ArrayList<CustomRingtone> tmpDataList) {

        ArrayList<CustomRingtone> cRDownlod = new ArrayList<>();
        boolean isfound = false;

        for (int i=0; i< tmpDataList.size(); i++){

            // isfound is rewritten on every comparison and ends true only when a match breaks the
            // loop. It is not reset before the loop, so this relies on dbData being non-empty,
            // which updateCustomRingtoneData checks before calling.
            for (int j=0; j<dbData.size(); j++){
                // Name and rule must both match; the same name with a different rule counts as a
                // new entry.
                if (dbData.get(j).getRingToneName().equals(tmpDataList.get(i).getRingToneName()) &&
                        dbData.get(j).getRingToneRule().equals(tmpDataList.get(i).getRingToneRule()))
                {
                    cRDownlod.add(dbData.get(j));
                    isfound = true;
                    RTCLogger.getLogger().info("MATCH :: "+ dbData.get(j).getRingToneRule()+" :: "+ dbData.get(j).getIsFileDownloaded());
                    break;
                }
                else {
                    isfound = false;
                }
            }

            if (!isfound){
                cRDownlod.add(tmpDataList.get(i));
            }
        }

        RTCLogger.getLogger().info("=====FINAL LIST====");
        for (int k=0; k<cRDownlod.size(); k++){
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("== :: "+ cRDownlod.get(k).getRingToneName() + " :: " +cRDownlod.get(k).getRingToneRule());
        }
        RTCLogger.getLogger().info("xxxxxxxxxxx"+"FINAL LIST"+"xxxxxxxxxxx");

        return cRDownlod;
    }

    /**
     * Deletes from disk the tone file of each stored entry whose name and rule pair is absent from
     * the merged list. A stored entry is kept only when both name and rule match, while the file
     * path is built from the name alone under ZaldeRel.DEFAULT_CUSTOM_TONE_PATH.
     */
    private void deleteRemovedFiles(ArrayList<CustomRingtone> customRingtones, ArrayList<CustomRingtone> ringtones) {

        RTCLogger.getLogger().debug("== :: "+customRingtones.size() + " :: "+ringtones.size());

        for (int i=0;i<customRingtones.size();i++){

            boolean isFind = false;
            // The inner loop does not break, so it scans the whole list; one match is enough to
            // keep the file.
            for (int j=0;j<ringtones.size();j++){

                if ((customRingtones.get(i).getRingToneName().equals(ringtones.get(j).getRingToneName()))
                        && customRingtones.get(i).getRingToneRule().equals(ringtones.get(j).getRingToneRule())){
                    isFind = true;
                }
            }

            RTCLogger.getLogger().debug("IS_FIND :: "+isFind);
            if (!isFind){

                try {
                    RTCLogger.getLogger().debug(
                            "FILE_OATH :: "+ZaldeRel.DEFAULT_CUSTOM_TONE_PATH
                                    +"/"+ customRingtones.get(i).getRingToneName());
                    File file = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH
                            +"/"+ customRingtones.get(i).getRingToneName());
                    // A missing file is skipped and the result of delete is ignored. Any exception
                    // is printed, and the loop moves on to the next entry.
                    if (file.exists())
                        file.delete();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Replaces all stored proxies for newAccountID with the account's proxy list. Existing rows
     * are deleted first, then each Proxy gets newAccountID and is inserted. The Proxy objects held
     * by the account are changed in place by setAccountID, and an empty list leaves the account
     * with no stored proxies.
     */
    public void updateProxyLists(Account account, long newAccountID) {

        ArrayList<Proxy> proxies = account.getProxyLists();
        // Deleting before inserting makes the stored set equal the list, with no rows left over
        // from earlier calls.
        ProxyListInterface.getObject().deleteProxies(newAccountID);
        for (int k=0; k < proxies.size(); k++){
            proxies.get(k).setAccountID(newAccountID);
            ProxyListInterface.getObject().insertProxy(proxies.get(k));
        }
    }

    /**
     * Replaces all stored emergency numbers for newAccountID with the account's list in the same
     * way as updateProxyLists. Old rows are deleted, then each entry gets newAccountID in place
     * and is inserted; an empty list leaves none stored.
     */
    public void updateE911Lists(Account account, long newAccountID) {

        ArrayList<BizEmergencyNumber> emergencyNumbers = account.getE911Lists();
        EmergencyListInterface.getObject().deleteEmergencyNumbers(newAccountID);
        for (int k=0; k < emergencyNumbers.size(); k++){
            emergencyNumbers.get(k).setAccountID(newAccountID);
            EmergencyListInterface.getObject().insertEmergencyNumber(emergencyNumbers.get(k));
        }
    }
}
