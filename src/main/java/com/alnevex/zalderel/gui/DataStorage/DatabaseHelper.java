/*
 * Process-wide SQLiteOpenHelper over ZaldeRel.db, shared through getInstance and built on the
 * context from ZaldeRelContextProvider. The first time the file is opened, onCreate runs each
 * statement in CREATE_TABLES in array order. Editing that array therefore only affects installs
 * whose database does not exist yet. The query, insert, update and delete wrappers each call
 * getWritableDatabase(). SQLiteOpenHelper opens the file on that first call and returns the same
 * cached database afterwards, so all callers of one helper share one connection. The schema has a
 * single version and an empty onUpgrade.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;

/*
 * SQLite store of the app: accounts and their dial plans, proxies, emergency numbers,
 * custom ringtones and device mobility numbers, the call log and the device settings.
 * Column names are the ones the *Interface classes put and read.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Stored in the app's private database directory; a different name would open a new, empty
	 * database.
	 */
	private static final String DATABASE_NAME = "ZaldeRel.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A higher value calls
	 * onUpgrade; a lower one throws unless onDowngrade is overridden.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance_ = null;

	/**
	 * No table declares foreign keys: rows are linked only by the AccountID and DialPlanID integer
	 * columns that callers match themselves. device, EmergencyList and devicemobility have no
	 * primary key, so nothing stops duplicate rows in them. Column names are used as they stand,
	 * including odd spellings such as FCMRegistartionDeviceTOken, because callers look them up by
	 * these exact strings.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE account (AccountID INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", AccountName TEXT, Username TEXT, Password TEXT, DisplayName TEXT, AuthName TEXT, Server TEXT"
			+ ", EnableProxy INTEGER, Proxy TEXT, isAccountActive INTEGER, isAccountAdvancedEnabled INTEGER"
			+ ", Tenant TEXT, ProxyBehindNAT INTEGER, IsMultiproxy INTEGER, ActivationDomain TEXT, HttpWebProxy TEXT"
			+ ", Codec TEXT, CodecCheckedValues TEXT, CodecEnabledValues TEXT, CodecCell TEXT"
			+ ", CodecCellCheckedValues TEXT, CodecCellEnabledValues TEXT, AEC INTEGER, EchoTailLength INTEGER"
			+ ", DTMFType INTEGER, DTMFDuration INTEGER, AudioMode INTEGER, SIPTransport INTEGER"
			+ ", RegisterExpiry INTEGER, SIPLocalPort INTEGER, SecureRTP INTEGER, EnableRTPQoS INTEGER"
			+ ", RTPDSCPValue INTEGER, SIPDSCPValue INTEGER, RTPPTime INTEGER, ConnectivityMode INTEGER"
			+ ", EnableDNS INTEGER, DNSServer TEXT, MExtHuntGroupDID TEXT, CellNumber TEXT"
			+ ", WiFiDisconnectionAlert INTEGER, CallPreference INTEGER, RunInBackground INTEGER"
			+ ", FCMRegistartionDeviceTOken TEXT, SNROverWiFI INTEGER, SNROverMobile INTEGER, LogLevel INTEGER"
			+ ", OSType INTEGER, ClientMode INTEGER, ProfileMode INTEGER, HoldType INTEGER, Ringtone TEXT"
			+ ", ToneLocalization INTEGER, URLCallType INTEGER, EnableICE INTEGER, EnableSTUN INTEGER"
			+ ", STUNServer TEXT, KeepAliveDurationWifi INTEGER, KeepAliveDurationCellData INTEGER"
			+ ", KeepAliveTypeCellData INTEGER, KeepAliveTypeWifi INTEGER, AutoProvisioning INTEGER, OTAServer TEXT"
			+ ", OTAUsername TEXT, OTAPassword TEXT, INIFileURL TEXT, FullyAutoProv INTEGER, UcUrl TEXT"
			+ ", UCServer TEXT, UCUsername TEXT, UCPassword TEXT, VoicemailNumber TEXT, VoicemailPassword TEXT"
			+ ", SiteTag TEXT, ActivationExpiryDate TEXT, ExtendedExpiryDate TEXT, LastModifiedTime INTEGER"
			+ ", IsAccountOnline INTEGER, IsRegisteredWithUMC INTEGER, IsGraceTimeAdded INTEGER, CMPAddress TEXT"
			+ ", IsVideo INTEGER, VideoFrames INTEGER, VideoInitialBitrate INTEGER, VideoMaximumBitrate INTEGER"
			+ ", VideoResolution INTEGER, VideoPort INTEGER, InitialKeyFrameCount INTEGER, KeyFrameInterval INTEGER"
			+ ", HiddenLicenseURL TEXT, EnSipOption INTEGER, EdOption INTEGER, IniReceived INTEGER"
			+ ", PlayBackBuffer INTEGER, CaptureBuffer INTEGER, JBPrefetchDelay INTEGER, JBMaxDelay INTEGER"
			+ ", CustRingURL TEXT, CustRingURLPort INTEGER, BlueCodeRingVol INTEGER, LockProfile INTEGER"
			+ ", SuffixDelimiter TEXT, EDPauseCount INTEGER, IsDialWithSuffix INTEGER, LDAPUsername TEXT"
			+ ", LDAPPassword TEXT, LDAPHost TEXT, GenericOTAServer TEXT, LDAPServerPort INTEGER, LDAPAdminHost TEXT"
			+ ", LDAPAdminServer TEXT, LDAPAdminUsername TEXT, LDAPAdminPassword TEXT, LDAPUseSSL INTEGER"
			+ ", LDAPContactBase TEXT, LDAPContactScope INTEGER, LDAPContactAttribute TEXT, LDAPFilter TEXT"
			+ ", FiletReplacementString TEXT, ContactNameDisplay TEXT, ContactNumberDisplay TEXT, ContactEmailID TEXT"
			+ ", UMCActivation INTEGER, SBC INTEGER, IsEmergencyEnable INTEGER)",
		"CREATE TABLE calllog (CallLogID INTEGER PRIMARY KEY AUTOINCREMENT, CallType INTEGER, Date INTEGER"
			+ ", Duration INTEGER, Name TEXT, Number TEXT, NumberType INTEGER)",
		"CREATE TABLE customringtone (RingtoneID INTEGER PRIMARY KEY AUTOINCREMENT, RingToneName TEXT"
			+ ", RingToneRule TEXT, IsDownloaded INTEGER, IsBlueCodeEnable INTEGER, AccountID INTEGER)",
		"CREATE TABLE device (CellDataInterface TEXT, vpnInterface TEXT, MacID TEXT, Ringtone TEXT"
			+ ", LDAPUsername TEXT, LDAPPassword TEXT, ToolReset INTEGER, AudioToolAudioMode INTEGER"
			+ ", AudioToolMicSource INTEGER, sndClockRate INTEGER, DeviceSharingMode INTEGER, LocationSharing INTEGER)",
		"CREATE TABLE dialplan (DialPlanID INTEGER PRIMARY KEY AUTOINCREMENT, AccountID INTEGER"
			+ ", DialPlanName TEXT, ActiveDialPlan INTEGER, PresetType INTEGER)",
		"CREATE TABLE dialplanrule (DialPlanRuleID INTEGER PRIMARY KEY AUTOINCREMENT, DialPlanID INTEGER"
			+ ", DialPlanRuleName TEXT, RuleEnabled INTEGER, Type INTEGER, Pattern TEXT, Prefix TEXT)",
		"CREATE TABLE EmergencyList (AccountID INTEGER, ETag TEXT, EValues TEXT)",
		"CREATE TABLE ProxyList (ProxyID INTEGER PRIMARY KEY AUTOINCREMENT, Proxy TEXT, Domain TEXT"
			+ ", ProxyIndex INTEGER, AccountID INTEGER, Transport INTEGER)",
		"CREATE TABLE devicemobility (MobilityNumberId INTEGER, MobilityNumber TEXT, AccountID INTEGER)"
	};

	/**
	 * Synchronized lazy creation, so concurrent first calls share one helper.
	 */
	public static synchronized DatabaseHelper getInstance()
	{
		if (instance_ == null)
		{
			instance_ = new DatabaseHelper();
		}
		return instance_;
	}

	/**
	 * Public as well, so new DatabaseHelper() gives a second helper with its own connection to the
	 * same file; getInstance is the shared one.
	 */
	public DatabaseHelper()
	{
		// A null CursorFactory gives SQLite's default cursors.
		super(ZaldeRelContextProvider.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("creating database " + DATABASE_NAME);

		// SQLiteOpenHelper runs onCreate inside a transaction. If one statement fails, none of the
		// tables are kept, the version is not stored, and onCreate runs again on the next open.
		for (int i = 0; i < CREATE_TABLES.length; i++)
		{
			db.execSQL(CREATE_TABLES[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// only one schema version so far
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		// limit is a string, e.g. "1". The caller owns the returned Cursor and must close it.
		return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public long insert(String table, ContentValues values)
	{
		// With no nullColumnHack, inserting an empty ContentValues fails. Errors return -1;
		// otherwise the result is the new row id, which equals the AUTOINCREMENT key in tables
		// that have one.
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		// Returns the number of rows changed; a null whereClause updates every row of the table.
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		// A null whereClause deletes every row of the table and returns how many were removed.
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
