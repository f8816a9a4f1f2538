package com.alnevex.zalderel.gui.dialplan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.zalderel.swig.RTCLogger;

/**
 * Dial plan editing of the account being edited in AccountSettings (started with extra "AccountID").
 * Shows the account's dial plan (DialPlanListFragment); choosing it opens its rules (DialPlanRuleListfragment),
 * choosing a rule opens that rule (DialPlanRuleDetailFragment). The fragments edit the account's dial plan
 * in place; Back goes up one level.
 */
public class DialPlanAdvancedMain extends Activity implements DialPlanListFragment.OnDialPlanListInteraction,
		DialPlanRuleListfragment.OnDialPlanRuleListInteraction
{
	/**
	 * The last created instance. onDestroy clears it only while it still points to that instance.
	 */
	private static DialPlanAdvancedMain dialPlanAdvancedMain_ = null;
	private long mAccountID;
	// static: a DialPlanRuleDetailFragment restored after a configuration change reads it again
	private static DialPlanRule mCurrentSelectedRule;

	public static DialPlanAdvancedMain getInstance()
	{
		return dialPlanAdvancedMain_;
	}

	public DialPlanRule getCurrentSelectedRule()
	{
		return mCurrentSelectedRule;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dialPlanAdvancedMain_ = this;
		// -1 when the extra is missing.
		mAccountID = getIntent().getLongExtra("AccountID", -1);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {RTCLogger.getLogger().debug("AccountID : "+mAccountID);}
		// On re-creation the fragment manager restores the stack itself. Adding the list again
		// would put a second copy on top.
		if(savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(android.R.id.content, new DialPlanListFragment()).commit();
		}
	}

	@Override
	public void onDialPlanSelected()
	{
		DialPlanRuleListfragment ruleList = new DialPlanRuleListfragment();
		// The account id is handed over as a field before the fragment is shown.
		ruleList.mAccountID = mAccountID;
		show(ruleList);
	}

	@Override
	public void onDialPlanRuleSelected(int position, DialPlanRule mDialPlanPreset)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {RTCLogger.getLogger().info("Rule position : "+position);}
		// Stored before the detail fragment is created, because that fragment reads it back.
		mCurrentSelectedRule = mDialPlanPreset;
		show(new DialPlanRuleDetailFragment());
	}

	private void show(Fragment fragment)
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(android.R.id.content, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// On the back stack, so Back returns to the previous level.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onDestroy()
	{
		// Skips clearing if a newer instance has already taken its place.
		if(dialPlanAdvancedMain_ == this)
		{
			dialPlanAdvancedMain_ = null;
		}
		super.onDestroy();
	}
}
