/*
 * Stores dial plans and their rules in the dialplan and dialplanrule tables, linked by DialPlanID,
 * and rebuilds DialPlan objects with their rule lists. Reads run one query for an account's plans,
 * then one more query per plan for its rules. Each plan write goes through
 * reStructureDialPlanRule, which makes the stored rules match the plan's in-memory list by
 * deleting, updating and inserting by rule id. Each method catches and prints its own exceptions
 * and returns an empty list, an empty object, -1 or 0 instead of throwing.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.dialplan.DialPlanRule;

import java.util.ArrayList;

public class DialPlanInterface 
{
	DatabaseHelper mDBHelper;
	/**
	 * Shared instance made on the first getObject call; reStructureDialPlanRule goes through it
	 * for its rule queries and writes.
	 */
	static DialPlanInterface obj;

	public static DialPlanInterface getObject()
	{
		if(obj == null)
		{
			obj = new DialPlanInterface();
		}
		return obj;
	}

	public DialPlanInterface()
	{
		this.mDBHelper = null;
		if (this.mDBHelper == null) this.mDBHelper = DatabaseHelper.getInstance();
	}

	public ArrayList<DialPlan> getAllDialPlan(long accountid)
	{
		Cursor c = null;

		ArrayList<DialPlan> dlplan_list = new ArrayList();

		String where = "AccountID=?";
		String[] whereArgs = { String.valueOf(accountid) };

		try
		{
			// whereArgs binds the account id to the placeholder, so only that account's plans come
			// back.
			c = this.mDBHelper.query("dialplan", null, where, whereArgs, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				do
				{
					try
					{
						dlplan_list.add(getDialPlanFromCursor(c));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} while (c.moveToNext());
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}

		// Rules are fetched only after the plan cursor is closed, one query per plan; a plan with
		// no rules gets an empty list, not null.
		for (int i = 0; i < dlplan_list.size(); i++) {
			ArrayList<DialPlanRule> dRule = getDialPlanRules(((DialPlan)dlplan_list.get(i)).getDialPlanID());
			((DialPlan)dlplan_list.get(i)).setRules(dRule);
		}

		return dlplan_list;
	}

	public ArrayList<DialPlanRule> getDialPlanRules(long dialPlanID)
	{
		Cursor c = null;

		ArrayList<DialPlanRule> dialPlanRules = new ArrayList();

		String where = "DialPlanID=?";
		String[] whereArgs = { String.valueOf(dialPlanID) };

		try
		{
			c = this.mDBHelper.query("dialplanrule", null, where, whereArgs, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				do
				{
					try
					{
						dialPlanRules.add(getDialPlanRuleFromCursor(c));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} while (c.moveToNext());
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
		return dialPlanRules;
	}

	public DialPlan getActiveDialPlan(long accountid)
	{
		ArrayList<DialPlan> allPlans = getAllDialPlan(accountid);
		DialPlan dlplan = null;
		// Returns the first plan whose ActiveDialPlan value is nonzero. dlplan is reset to null
		// after each miss, so no match gives null; for flags 0, 1, 1 the second plan is returned.
		for (int index = 0; index < allPlans.size(); index++) {
			dlplan = (DialPlan)allPlans.get(index);
			if (dlplan.getIsActive() != 0) break;
			dlplan = null;
		}
		return dlplan;
	}

	public DialPlan getDialPlanFromID(long dialplanid)
	{
		Cursor c = null;
		// Starts as an empty DialPlan, so an unknown id returns this object rather than null;
		// rules are not loaded here.
		DialPlan dlplan = new DialPlan();

		String where = "DialPlanID=?";
		String[] whereArgs = { String.valueOf(dialplanid) };
		try
		{
			c = this.mDBHelper.query("dialplan", null, where, whereArgs, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				dlplan = getDialPlanFromCursor(c);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
		return dlplan;
	}

	public long insertDialPlan(DialPlan dlplan)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("insertDialPlan " + dlplan.getName() + " account id = " + dlplan.getAccountID());
		long rowId = -1L;
		try
		{
			ContentValues cv = getContentValuesFromDialPlan(dlplan);
			rowId = this.mDBHelper.insert("dialplan", cv);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The new row id, or -1 if the insert threw, is stored on the plan before its rules are
		// synced, because each rule is written with this id.
		dlplan.setDialPlanID(rowId);
		reStructureDialPlanRule(dlplan);
		return rowId;
	}

	public int updateDialPlan(DialPlan dlplan)
	{
		int affectedRows = 0;
		try
		{
			String where = "DialPlanID=?";
			String[] whereArgs = { String.valueOf(dlplan.getDialPlanID()) };
			ContentValues cv = getContentValuesFromDialPlan(dlplan);
			// getContentValuesFromDialPlan holds no DialPlanID column, so the row's key is matched
			// but not changed.
			affectedRows = this.mDBHelper.update("dialplan", cv, where, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Rules are synced even when no plan row was changed.
		reStructureDialPlanRule(dlplan);
		return affectedRows;
	}

	public int deleteDialPlan(long dialplanid)
	{
		int affectedRows = 0;
		try
		{
			String where = "DialPlanID=?";
			String[] whereArgs = { String.valueOf(dialplanid) };
			// Deletes only the plan row; rule rows with this DialPlanID are not removed by this
			// method.
			affectedRows = this.mDBHelper.delete("dialplan", where, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}

	/**
	 * Brings a plan's rule rows in line with dlp.getRules(), matching by rule id. The first pass
	 * deletes each stored rule whose id is not in the list, so a null or empty list deletes them
	 * all. The second pass re-reads the table, then updates each listed rule whose id is stored
	 * and inserts the rest. For stored ids 4 and 5 and listed ids 5 and 9, rule 4 is deleted, 5 is
	 * updated and 9 is inserted as a new row.
	 */
	public void reStructureDialPlanRule(DialPlan dlp)
	{
		ArrayList<DialPlanRule> dRule = getObject().getDialPlanRules(dlp.getDialPlanID());
		for (int i = 0; i < dRule.size(); i++) {
			boolean deleteRule = true;
			for (int j = 0; (dlp.getRules() != null) && (j < dlp.getRules().size()); j++) {
				if (((DialPlanRule)dRule.get(i)).getRuleID() == ((DialPlanRule)dlp.getRules().get(j)).getRuleID()) {
					deleteRule = false;
					break;
				}
			}
			if (deleteRule) 
			{
				getObject().deleteDialPlanRule(((DialPlanRule)dRule.get(i)).getRuleID());
			}
		}

		// Re-read after the deletes so that the update-or-insert choice below only sees rules that
		// remain.
		ArrayList<DialPlanRule> dbRules = getObject().getDialPlanRules(dlp.getDialPlanID());
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("db fetched lists = " + dbRules);
			RTCLogger.getLogger().info("runtime dprule = " + dlp.getRules());
		}

		// Each listed rule has its DialPlanID set to this plan before it is written, which ties
		// newly inserted rules to the plan.
		for (int i = 0; (dlp.getRules() != null) && (i < dlp.getRules().size()); i++) {
			boolean isUpdate = false;

			for (int j = 0; j < dbRules.size(); j++) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("comparing db [ " + ((DialPlanRule)dbRules.get(j)).getRuleID() + " ] : [ " + ((DialPlanRule)dlp.getRules().get(i)).getRuleID() + "]");
				}
				if (((DialPlanRule)dbRules.get(j)).getRuleID() == ((DialPlanRule)dlp.getRules().get(i)).getRuleID()) {
					isUpdate = true;
					break;
				}
			}
			((DialPlanRule)dlp.getRules().get(i)).setDialPlanID(dlp.getDialPlanID());

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("isupdate = " + isUpdate);
			long affectedRows;
			// The inserted row id is only logged and is not written back to the rule object, so
			// the object keeps its old rule id.
			if (isUpdate) {
				getObject().updateDialPlanRule((DialPlanRule)dlp.getRules().get(i));
			}
			else {
				affectedRows = getObject().insertDialPlanRule((DialPlanRule)dlp.getRules().get(i));
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info(" rules affected rows :: " + affectedRows);
			}
		}
	}

	private DialPlan getDialPlanFromCursor(Cursor c)
	{
		DialPlan dlplan = new DialPlan();
		try
		{
			dlplan.setAccountID(c.getLong(c.getColumnIndex("AccountID")));
			dlplan.setDialPlanID(c.getLong(c.getColumnIndex("DialPlanID")));
			dlplan.setName(c.getString(c.getColumnIndex("DialPlanName")));
			// ActiveDialPlan is kept as an int; getActiveDialPlan treats any nonzero value as
			// active.
			dlplan.setIsActive(c.getInt(c.getColumnIndex("ActiveDialPlan")));
			dlplan.setPresetType(c.getInt(c.getColumnIndex("PresetType")));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dlplan;
	}

	private ContentValues getContentValuesFromDialPlan(DialPlan dlplan)
	{
		ContentValues cv = new ContentValues();
		try
		{
			cv.put("AccountID", Long.valueOf(dlplan.getAccountID()));
			cv.put("DialPlanName", dlplan.getName());
			cv.put("ActiveDialPlan", Integer.valueOf(dlplan.getIsActive()));
			cv.put("PresetType", Integer.valueOf(dlplan.getPresetType()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cv;
	}

	public long insertDialPlanRule(DialPlanRule dRule)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("insertDialPlanRule name = " + dRule.getName() + "dlp id =" + dRule.getDialPlanID());
		}
		long rowId = -1L;
		try
		{
			ContentValues cv = getContentValuesFromDialPlanRule(dRule);
			// The values carry no DialPlanRuleID, so the new row's id is not taken from the
			// object; -1 is returned if the call throws.
			rowId = this.mDBHelper.insert("dialplanrule", cv);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowId;
	}

	public int updateDialPlanRule(DialPlanRule dRule)
	{
		int affectedRows = 0;
		try
		{
			// Rows are matched by rule id; the id column itself is not among the written values.
			String where = "DialPlanRuleID=?";
			String[] whereArgs = { String.valueOf(dRule.getRuleID()) };
			ContentValues cv = getContentValuesFromDialPlanRule(dRule);
			affectedRows = this.mDBHelper.update("dialplanrule", cv, where, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}

	public int deleteDialPlanRule(long rule_id)
	{
		int affectedRows = 0;
		try
		{
			String where = "DialPlanRuleID=?";
			String[] whereArgs = { String.valueOf(rule_id) };
			affectedRows = this.mDBHelper.delete("dialplanrule", where, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}

	private DialPlanRule getDialPlanRuleFromCursor(Cursor c)
	{
		DialPlanRule rule = new DialPlanRule();
		try
		{
			rule.setRuleID(c.getLong(c.getColumnIndex("DialPlanRuleID")));
			rule.setDialPlanID(c.getLong(c.getColumnIndex("DialPlanID")));
			rule.setName(c.getString(c.getColumnIndex("DialPlanRuleName")));
			rule.setEnabled(c.getInt(c.getColumnIndex("RuleEnabled")));
			rule.setType(c.getInt(c.getColumnIndex("Type")));
			rule.setPattern(c.getString(c.getColumnIndex("Pattern")));
			rule.setPrefix(c.getString(c.getColumnIndex("Prefix")));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rule;
	}

	private ContentValues getContentValuesFromDialPlanRule(DialPlanRule dRule)
	{
		ContentValues cv = new ContentValues();
		try
		{
			cv.put("DialPlanID", Long.valueOf(dRule.getDialPlanID()));
			cv.put("DialPlanRuleName", dRule.getName());
			cv.put("RuleEnabled", Integer.valueOf(dRule.getEnabled()));
			cv.put("Type", Integer.valueOf(dRule.getType()));
			cv.put("Pattern", dRule.getPattern());
			cv.put("Prefix", dRule.getPrefix());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cv;
	}
}
