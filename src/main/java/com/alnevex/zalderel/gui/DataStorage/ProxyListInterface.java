/*
 * Reads and writes rows of the "ProxyList" table through a DatabaseHelper, converting each row to
 * a Proxy with getProxyFromCursor and each Proxy back to columns with getContentValuesFromProxy. A
 * single shared instance is created the first time getObject runs. Reads and deletes select rows
 * by AccountID, and updates select them by ProxyID. Every public method catches its own exceptions
 * and prints them, so a failure shows up only as an empty list, -1 or 0.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Proxy;

import java.util.ArrayList;

public class ProxyListInterface {

	/**
	 * Shared instance that getObject hands out; it stays null until the first call.
	 */
	static ProxyListInterface ProxyListnterface_ = null;
	public DatabaseHelper databaseHelper_=null;

	public ProxyListInterface() {
		
		databaseHelper_ = new DatabaseHelper();
	}
	
	/**
	 * Creates the shared instance on first use and returns that same object on every later call.
	 */
	public static ProxyListInterface getObject(){
		if(ProxyListnterface_ == null)
			ProxyListnterface_ = new ProxyListInterface();
		
		return ProxyListnterface_;
	}

	/**
	 * Returns one Proxy per row whose AccountID matches, in cursor order; the list is empty when
	 * no row matches or the query throws.
	 */
	public ArrayList<Proxy> getAllProxyLists(long AccountID) {

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(">>");

		ArrayList<Proxy> proxyArrayList = new ArrayList<Proxy>();
		Cursor cursor = null;
		Proxy proxy;

		String[] columns = null;
		String where = "AccountID=?";
		String[] whereArgs = {String.valueOf(AccountID)};
		String groupBy = null;
		String having = null;
		String orderBy = null;

		try {

			// Null columns selects every column, so getProxyFromCursor can find all six names it
			// reads.
			cursor = databaseHelper_.query("ProxyList", columns, where, whereArgs, groupBy, 
					having, orderBy, null);

			// moveToFirst is false on an empty result, so the loop never runs and the empty list
			// is returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {

					proxy = getProxyFromCursor(cursor);
					proxyArrayList.add(proxy);	

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			// The cursor is closed whether the loop finished or threw.
			if ((cursor != null) && (cursor.isClosed() == false)) {
				cursor.close();
				cursor = null;
			}
		}

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<<");

		return proxyArrayList;
	}
	
	/**
	 * If one column read throws, the fields set before it keep their values and the rest stay at
	 * the Proxy defaults.
	 */
	private Proxy getProxyFromCursor(Cursor cursor) {

		Proxy proxy = new Proxy();

		try{
			proxy.setProxyID(cursor.getInt(cursor.getColumnIndex("ProxyID")));
			proxy.setProxyName(cursor.getString(cursor.getColumnIndex("Proxy")));
			proxy.setDomainName(cursor.getString(cursor.getColumnIndex("Domain")));
			proxy.setProxyIndex(cursor.getInt(cursor.getColumnIndex("ProxyIndex")));
			proxy.setAccountID(cursor.getInt(cursor.getColumnIndex("AccountID")));
			proxy.setTransport(cursor.getInt(cursor.getColumnIndex("Transport")));

		}catch (Exception e) {
			e.printStackTrace();
		}
		return proxy;
	}

	/**
	 * ProxyID is left out, so an update never rewrites the key column and an insert does not
	 * supply one.
	 */
	private ContentValues getContentValuesFromProxy(Proxy proxy) {

		ContentValues contentValue = new ContentValues();

		try{

			contentValue.put("Proxy", proxy.getProxyName());

			contentValue.put("Domain", proxy.getDomainName());

			contentValue.put("ProxyIndex", proxy.getProxyIndex());

			contentValue.put("AccountID", proxy.getAccountID());

			contentValue.put("Transport",proxy.getTransport());

		}catch (Exception e) {
			e.printStackTrace();
		}
		return contentValue;
	}
	
	/**
	 * Returns the helper's insert result, or -1 if building the values or inserting throws.
	 */
	public long insertProxy(Proxy proxy) {

		System.out.println("inserting..."+proxy.getProxyName());
		System.out.println("index :: "+proxy.getProxyIndex());
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("ON insert "+ proxy.getProxyName());

		long insertID = -1;

		try {

			ContentValues contentValue = getContentValuesFromProxy(proxy);

			insertID = databaseHelper_.insert("ProxyList",contentValue);

		} catch (Exception e) {

			e.printStackTrace();

		}
		return insertID;
	}
	
	/**
	 * Matches on the Proxy's ProxyID and returns the number of rows changed, or 0 if nothing
	 * matched or an exception was caught.
	 */
	public int updateProxy(Proxy proxy) {

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("ON updateProxy ---");

		int updatedRowCount = 0;

		try {

			String where = "ProxyID=?";
			String[] whereArgs = { String.valueOf(proxy.getProxyID()) };

			ContentValues contentValue = getContentValuesFromProxy(proxy);

			updatedRowCount = databaseHelper_.update("ProxyList",contentValue,where,whereArgs);

		} catch (Exception e) {

			e.printStackTrace();

		}
		return updatedRowCount;
	}
	
	/**
	 * Removes every proxy row of the account at once and returns how many were deleted, or 0 on an
	 * exception.
	 */
	public int deleteProxies(long accountID) {

		int deletedRowCount = 0;

		try {

			String where = "AccountID=?";
			String[] whereArgs = {String.valueOf(accountID)};
			deletedRowCount = databaseHelper_.delete("ProxyList", where, whereArgs);

		} catch (Exception e) {

			e.printStackTrace();

		} 

		return deletedRowCount;
	}
	
}
