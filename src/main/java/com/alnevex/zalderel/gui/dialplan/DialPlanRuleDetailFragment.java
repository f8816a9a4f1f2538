/*
 * Shows one dial plan rule as an editable preference screen and writes each accepted change
 * straight into that rule object. onCreate fetches the rule currently selected in
 * DialPlanAdvancedMain, checks whether it is the rule named "Exception", loads the two rule-type
 * labels and then builds the screen. Every preference shares one change listener that maps the
 * preference key back to a rule field. That listener updates the rule and the summary only when
 * the value really differs, and then sets isModified. Rule types are kept as indexes into the
 * label array, converted by getRuleTypeName and getRuleTypeFromString.
 */
package com.alnevex.zalderel.gui.dialplan;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.FieldValidator;

import java.util.ArrayList;

public class DialPlanRuleDetailFragment extends PreferenceFragment
{

	/**
	 * Rule being edited; the change listener writes into this object directly instead of into a
	 * copy.
	 */
	DialPlanRule mDialPlanRule;
	Account mAccount_;
	ArrayList<DialPlan> mDplists_;
	
	private EditTextPreference ruleNamePref;
	private CheckBoxPreference ruleEnabledPref;
	private ListPreference ruleTypePref;
	private EditTextPreference rulePatternPref;
	private EditTextPreference rulePrefixPref;
	 
	/**
	 * String keys given to the preferences; the listener parses them with Integer.parseInt, so
	 * each must equal the int constant of the same field below.
	 */
	private final String KEY_RULE_NAME ="1";
	private final String KEY_RULE_ENABLED ="2";
	private final String KEY_RULE_RULE_TYPE ="3";
	private final String KEY_RULE_PATTERN= "4";
	private final String kEY_RULE_PREFIX = "5";

	private final int KEY_VALUE_RULE_NAME =1;
	private final int KEY_VALUE_RULE_ENABLED =2;
	private final int KEY_VALUE_RULE_TYPE =3;
	private final int KEY_VALUE_RULE_PATTERN =4;
	private final int kEY_VALUE_RULE_PREFIX =5;
	
	String[] connectivityModeValues;
	String[] SIPTransportValues;
	/**
	 * Display labels for the rule types, index 0 for add prefix and 1 for remove prefix; the index
	 * is what the rule stores as its type.
	 */
	String[] dialPlanRuleValues;
	String[] DTMFModeValues;
	String[] holdTypeVelues;
	String[] logLevelValues;
	/**
	 * Set once any rule field actually changes; re-entering the same value leaves it false.
	 */
	boolean isModified = false;
	
	/**
	 * When false the screen is built disabled; it starts true and nothing in this class clears it.
	 */
	boolean  isUserEdit = true;
	/**
	 * True for the rule named "Exception"; such a rule only shows the enabled flag and the
	 * pattern.
	 */
	boolean  isException_ = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {RTCLogger.getLogger().debug(">>");}

		mDialPlanRule = DialPlanAdvancedMain.getInstance().getCurrentSelectedRule();
		// The name match is exact and case-sensitive, and it must be known before
		// createPreferenceHierarchy, which leaves out the name, type and prefix entries for this
		// rule.
		if(mDialPlanRule.getName().equals("Exception"))
		{
			isException_= true;
		}
		// Labels must be loaded before the hierarchy is built, because the type list and
		// getRuleTypeName read them.
		dialPlanRuleValues = new String[2];
		dialPlanRuleValues[0]=getActivity().getResources().getString(R.string.DIALPLAN_ADD_PREFIX);
		dialPlanRuleValues[1]=getActivity().getResources().getString(R.string.DIALPLAN_REMOVE_PREFIX);
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	private String getResourcebyID(int id)
	{
		return getResources().getString(id);
	}
	
	Preference.OnPreferenceChangeListener mItemPrefListener = new Preference.OnPreferenceChangeListener() 
	{
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){RTCLogger.getLogger().debug("Preference change hit!!!");} 
					
			// Stays -1 when the key is not numeric, which matches no case below, so the change is
			// ignored.
			int mPrefKey =-1;
			try 
			{
				mPrefKey = Integer.parseInt(preference.getKey());
			}
			catch(Exception e) 
			{
				e.printStackTrace();	
			}
			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("KEY = "+ mPrefKey);} 

			switch (mPrefKey)
			{
			case KEY_VALUE_RULE_NAME:
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("KEY_VALUE_RULE_NAME");} 
				
				String value = (String) newValue;
				if(!value.equals(mDialPlanRule.getName()))
				{	
					mDialPlanRule.setName(value);
					ruleNamePref.setSummary(value);
					isModified = true;
				}
				break;
			}
			case KEY_VALUE_RULE_ENABLED:
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("KEY_VALUE_RULE_ENABLED");} 
				
				Boolean val = (Boolean)newValue;
				// The rule stores enabled as an int, so the Boolean is mapped to 1 or 0 before
				// comparing; checking the box on a rule holding 0 gives 1, which differs and is
				// saved.
				int enabled = (val)?1:0;
				
				if(enabled != mDialPlanRule.getEnabled())
				{
					mDialPlanRule.setEnabled(enabled);
					ruleEnabledPref.setChecked(val);
					isModified = true;
				}	
				break;
			}
			case KEY_VALUE_RULE_TYPE:
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("KEY_VALUE_RULE_TYPE");} 
				
				String value  = (String)newValue;
				// The list reports the chosen label, so it is compared with the label of the
				// current index and turned back into an index only on change; picking the
				// remove-prefix label on a type 0 rule stores 1.
				if (!value.equals(getRuleTypeName(mDialPlanRule.getType()))) 
				{
					mDialPlanRule.setType(getRuleTypeFromString(value));
					ruleTypePref.setSummary(getRuleTypeName(mDialPlanRule.getType()));
					isModified = true;
				}
				break;
			}
			case KEY_VALUE_RULE_PATTERN:
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("KEY_VALUE_RULE_PATTERN");} 
				
				String value = (String) newValue;
				if(!value.equals(mDialPlanRule.getPattern()))
				{
					// An empty pattern is always accepted, which lets the pattern be cleared; a
					// non-empty one must pass the validator, otherwise a toast is shown and the
					// rule keeps its old pattern.
					if(TextUtils.isEmpty(value) || FieldValidator.isValidDialPlanPattern(value))
					{
						mDialPlanRule.setPattern(value);
						rulePatternPref.setSummary(value);
						isModified = true;
					
					}	
					else 
					{
						Toast.makeText(ZaldeRelContextProvider.getContext(), getString(R.string.BIZ_INVALID) + " " + getString(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PATTERN), Toast.LENGTH_SHORT).show();										
					}	
				}
				break;
			}
			case kEY_VALUE_RULE_PREFIX:
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){RTCLogger.getLogger().info("kEY_VALUE_RULE_PREFIX");} 
				
				String value = (String) newValue;
				if(!value.equals(mDialPlanRule.getPrefix()))
				{
					// Same test as for the pattern: an empty value clears the prefix, and anything
					// else must be a valid prefix.
					if(TextUtils.isEmpty(value) || FieldValidator.isValidDialPlanPrefix(value))
					{
						mDialPlanRule.setPrefix(value);;
						rulePrefixPref.setSummary(value);
						isModified = true;
					
					}	
					else 
					{
						Toast.makeText(ZaldeRelContextProvider.getContext(), getString(R.string.BIZ_INVALID) + " " + getString(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PREFIX), Toast.LENGTH_SHORT).show();										
					}	
				}
				break;
			}
			}

			// Returns true for every key, so the framework applies newValue to the preference
			// itself whether or not the rule was updated.
			return true;
		}

	};
	
	private PreferenceScreen createPreferenceHierarchy() 
	{
		// Builds one category; for the exception rule the name, type and prefix preferences are
		// never created, so those fields stay null.
		PreferenceScreen localPreferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());

		PreferenceCategory rtcpeersetting = new PreferenceCategory(getActivity());
		rtcpeersetting.setTitle(getResourcebyID(R.string.TITLE_DIAL_PLAN_RULE));

		localPreferenceScreen.addPreference(rtcpeersetting);
		
		if(!isException_)
		{
			ruleNamePref = new EditTextPreference(getActivity());
			ruleNamePref.setKey(KEY_RULE_NAME);
			ruleNamePref.setTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_NAME);
			ruleNamePref.setDialogTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_NAME);
			ruleNamePref.setText(mDialPlanRule.getName());
			ruleNamePref.setSummary(mDialPlanRule.getName());
			// Not persisted to shared preferences; the rule object is the only place the edited
			// value lives.
			ruleNamePref.setPersistent(false);
			ruleNamePref.setOnPreferenceChangeListener(mItemPrefListener);
			ruleNamePref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			rtcpeersetting.addPreference(ruleNamePref);
		}	
		
		
		ruleEnabledPref = new CheckBoxPreference(getActivity());
		ruleEnabledPref.setKey(KEY_RULE_ENABLED);
		ruleEnabledPref.setTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_ENABLED);
		ruleEnabledPref.setDefaultValue((mDialPlanRule.getEnabled()==1)?true:false);
		ruleEnabledPref.setChecked((mDialPlanRule.getEnabled()==1)?true:false);
		ruleEnabledPref.setPersistent(false);
		ruleEnabledPref.setOnPreferenceChangeListener(mItemPrefListener);
		rtcpeersetting.addPreference(ruleEnabledPref);
		
		if(!isException_)
		{
			ruleTypePref = new ListPreference(getActivity());
			ruleTypePref.setKey(KEY_RULE_RULE_TYPE);
					
			ruleTypePref.setEntries(dialPlanRuleValues);		
			ruleTypePref.setEntryValues(dialPlanRuleValues);
			
			ruleTypePref.setDialogTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_TYPE);
			ruleTypePref.setTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_TYPE);
			ruleTypePref.setPersistent(false);
			// Selects the entry by the rule's type index, so the type must be 0 or 1 to fall
			// inside the two-entry label array.
			ruleTypePref.setValueIndex(mDialPlanRule.getType());
			ruleTypePref.setOnPreferenceChangeListener(mItemPrefListener);
			ruleTypePref.setSummary(getRuleTypeName(mDialPlanRule.getType()));
			rtcpeersetting.addPreference(ruleTypePref);
		}
		rulePatternPref =  new EditTextPreference(getActivity());
		rulePatternPref.setKey(KEY_RULE_PATTERN);
		rulePatternPref.setTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PATTERN);
		rulePatternPref.setDialogTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PATTERN);
		rulePatternPref.setText(mDialPlanRule.getPattern());
		rulePatternPref.setSummary(mDialPlanRule.getPattern());
		rulePatternPref.setPersistent(false);
		rulePatternPref.setOnPreferenceChangeListener(mItemPrefListener);
		rulePatternPref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		rtcpeersetting.addPreference(rulePatternPref);
		
		if(!isException_)
		{
			rulePrefixPref =  new EditTextPreference(getActivity());
			rulePrefixPref.setKey(kEY_RULE_PREFIX);
			rulePrefixPref.setTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PREFIX);
			rulePrefixPref.setDialogTitle(R.string.ACCOUNT_FIELD_DIAL_PLAN_RULE_PREFIX);
			rulePrefixPref.setText(mDialPlanRule.getPrefix());
			rulePrefixPref.setSummary(mDialPlanRule.getPrefix());
			rulePrefixPref.setPersistent(false);
			rulePrefixPref.setOnPreferenceChangeListener(mItemPrefListener);
			rulePrefixPref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			rtcpeersetting.addPreference(rulePrefixPref);
		}	
		localPreferenceScreen.addPreference(rtcpeersetting);
			
		if(!isUserEdit)
		{
			localPreferenceScreen.setEnabled(false);
		}
		
		return localPreferenceScreen;
	}
	
	/**
	 * Falls back to the first label when the index is past the end; for example 1 gives the
	 * remove-prefix label and 7 gives the add-prefix label.
	 */
	public String getRuleTypeName(int type)
	{
		String str = dialPlanRuleValues[0]; //adding as default
		if(type < dialPlanRuleValues.length)
		{
			str = dialPlanRuleValues[type];
		}
		
		return str;
	}
	
	/**
	 * Case-insensitive reverse lookup of a label; when several labels match, the last one wins,
	 * and an unknown string yields 0.
	 */
	public int getRuleTypeFromString(String str)
	{
		int type = 0;
		for (int i = 0; i < dialPlanRuleValues.length; i++) 
		{
			if(dialPlanRuleValues[i].equalsIgnoreCase(str))
			{
				type = i;
			}
		}
		return type;
	}


}
