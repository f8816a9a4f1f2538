/*
 * Shows the account's active dial plan as a one-row list and lets the user switch it or reset it.
 * onCreate reads the account from shared settings storage and keeps its dial plans in mDplists_,
 * copying only the first plan's name into mDialPlanList, which the inner adapter renders. The
 * select button opens a radio dialog over GUIController.dialPlans_, and the reset button looks up
 * the current plan again by name. Both replace mDplists_ with a single plan marked active and then
 * refresh the adapter. The host activity must implement OnDialPlanListInteraction, which is told
 * when row 0 is tapped.
 */
package com.alnevex.zalderel.gui.dialplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DialPlanListFragment extends Fragment
{
   
   
   
   /**
    * Created in initiliseDialPLanLists, so it stays null until onActivityCreated has run; onResume
    * checks for that.
    */
   private DialPlanAdapter madapter;
   /**
    * Holds at most one name, the active plan's, at index 0. It stays null when the account has no
    * dial plans, which leaves the list empty and makes the radio dialog skip its update.
    */
   private ArrayList<String> mDialPlanList;
  
   private OnDialPlanListInteraction onDialPlanListSelectedListener_;
   /**
    * Index 0 is treated as the active plan; select and reset clear this list and put back only the
    * chosen plan.
    */
   ArrayList<DialPlan> mDplists_;
   
   ListView list;
   Account mAccount_;
   private  TextView tvNoTrunks_;
   Button selectDP_;
   Button resetDP_;

   
   public interface OnDialPlanListInteraction
	{
		public void onDialPlanSelected();

	}
   
    
   
   /**
    * mDialPlanList is created only when the account returns at least one plan, so wherever
    * mDialPlanList is non-null, mDplists_ is non-null too.
    */
   public void onCreate(Bundle savedInstanceState )
   {
      mAccount_ = AccountSettingsShareStorage.getUniqueInstance().
    		      getAccount();
      mDplists_ = mAccount_.getDialPlan(81);
      super.onCreate(savedInstanceState);
      if(null != mDplists_ && mDplists_.size()> 0)
      {
    	  mDialPlanList = new ArrayList<String>();
    	  mDialPlanList.add(0,mDplists_.get(0).getName());
      }
   }
   
   @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
	   if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	   {
		   RTCLogger.getLogger().debug(">>");
	   }
	    	return inflater.inflate(R.layout.dial_plan_list, container,
				false);
	}
   
   
    /**
     * Views are looked up here because getView() returns the inflated layout only after
     * onCreateView; tvNoTrunks_ must be set before onResume uses it.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		View dialogView = getView();
		tvNoTrunks_ = (TextView) dialogView.findViewById(R.id.NoDialPlanText);
		
		selectDP_ = (Button)dialogView.findViewById(R.id.buttonselectdp);
		resetDP_ = (Button)dialogView.findViewById(R.id.buttondpreset);
		
		resetDP_.setOnClickListener(resetBtnListener_);
		selectDP_.setOnClickListener(selectBtnListener_);
		
		
		initiliseDialPLanLists();


	}
    View.OnClickListener selectBtnListener_ = new View.OnClickListener()
    {
    	@Override
    	public void onClick(View v)
    	{
    		showRadioButtonDialog();
    	}
    };

   
    /**
     * On Yes, fetches the plan with the current first entry's name from GUIController and stores
     * that copy, marked active, as the only entry; if no plan has that name, mDplists_ is left
     * unchanged. No and Cancel only close the dialog.
     */
    View.OnClickListener resetBtnListener_ = new View.OnClickListener()
    {
    	@Override
    	public void onClick(View v)
    	{
    		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
 		   {
 			   RTCLogger.getLogger().info("RESET " + "onclick....");
 		   }
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 		   builder.setMessage(R.string.TITLE_DIALPLAN_RESET_CONFIRM);
 		   builder.setCancelable(true);
 		   builder.setNegativeButton(R.string.STRING_CANCEL,(DialogInterface.OnClickListener)null);
 		   builder.setPositiveButton(R.string.STRING_YES,new DialogInterface.OnClickListener()
 		   {
 			   public void onClick(DialogInterface dialog, int which)
 			   {
 				   if(null != mDplists_ && mDplists_.size()>0)
 				   {
 					   DialPlan firstEntryInList =  GUIController.getDialplanByName(mDplists_.get(0).getName().toString());
 				 
 					   if(null != firstEntryInList)
 					   {
 						   mDplists_.clear();
 						 firstEntryInList.setIsActive(1);
 						 mDplists_.add(firstEntryInList);
 						   CommonUtils.displayToast(mDplists_.get(0).getName().toString() + " " + getActivity().getResources().getString(R.string.DIAL_PLAN_RESTORED_TO_ORIGINAL_FORMAT));
 					   }
 				      madapter.notifyDataSetChanged();
 				   }
 			  
 			   }
 		   });
 		  builder.setNeutralButton(R.string.STRING_NO, new DialogInterface.OnClickListener()
 		   {
 			   public void onClick(DialogInterface dialog, int which) {
 				   // Do nothing
 			   }
 		   });
 		   builder.show();
    	}
    };
    /**
     * Uses single choice mode with the selector drawable so that one tapped row is highlighted.
     */
    public void initiliseDialPLanLists()
    {
    	list =  (ListView)getView().findViewById(R.id.DialPlanListView);
		list.setSelector(R.drawable.list_item_selected);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		madapter = new DialPlanAdapter();
		list.setAdapter(madapter);
		list.setOnItemClickListener(mListItemClickListener);
    }
    
    /**
     * Only row 0, the active plan, forwards the tap to the host activity; every tap refreshes the
     * rows.
     */
    AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			 if (position == 0)
			 {
				 onDialPlanListSelectedListener_.onDialPlanSelected();
				 
			 }
			 madapter.notifyDataSetChanged();
		}
	};
	/**
	 * Throws a ClassCastException naming the activity if the host does not implement the
	 * interface, so later taps can call the listener without a check.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			onDialPlanListSelectedListener_ = (OnDialPlanListInteraction) this
					.getActivity();
		}
		catch (ClassCastException e)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
 		   {
 			   RTCLogger.getLogger().error("Class Cast Exception");
 		   }
			throw new ClassCastException(activity.toString()
					+ " must implement OnDialPlanListInteraction");
		}

	}
    
    /**
     * Lists every name in GUIController.dialPlans_ as a radio button and preselects the one
     * matching mDplists_ first entry. For plans A, B and C with B active, checkedIndex becomes 1;
     * with no match or an empty mDplists_ it stays 0.
     */
    private void showRadioButtonDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialplan_radiobutton_dialog);
        dialog.setTitle(R.string.TITLE_DIAL_PLAN);
        List<String> stringList = new ArrayList<String>();
        for(int i = 0; i < GUIController.dialPlans_.size(); i++) {
            stringList.add(GUIController.dialPlans_.get(i).getName());
        }
        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        int checkedIndex = 0;
        for(int i = 0; i < GUIController.dialPlans_.size(); i++)
        {
        
        	if(null != mDplists_ && mDplists_.size()>0 && mDplists_.get(0).getName().equals(GUIController.dialPlans_.get(i).getName()))
            {
        		checkedIndex = i;
        		break;
            }
        }
        for(int i = 0; i < stringList.size(); i++){
         RadioButton rb=new RadioButton(getActivity()); // dynamically creating RadioButton and adding to RadioGroup.
           if(checkedIndex == i){
            rb.setChecked(true );
           } else {
            rb.setChecked(false);
           }
           rb.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50)));
           rb.setText(stringList.get(i));
           rg.addView(rb);
        }

        
        dialog.show();
        // The listener is attached after the buttons were checked, so the preselection does not
        // fire it. A pick writes the button text into row 0, stores the plan with that name as the
        // only active entry, refreshes the list and closes the dialog.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int count = group.getChildCount();
            RadioButton rb = null;
            // checkedId is a view id rather than a position, so each child's id is compared with
            // it.
            for (int i=0;i<count;i++) {
                    rb = (RadioButton) group.getChildAt(i);
                    if (rb.getId() == checkedId)
                    {
                  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                  	RTCLogger.getLogger().info("id == "+checkedId+"text :: "+rb.getText() );
                  if(mDialPlanList != null)
                  {
                	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                     	RTCLogger.getLogger().info(">>");
                	  mDialPlanList.set(0,rb.getText().toString());
                	  mDplists_.clear();
                	   DialPlan firstEntryInList =  GUIController.getDialplanByName(rb.getText().toString());
      				 
  					   if(null != firstEntryInList)
  					   {
  						 firstEntryInList.setIsActive(1);
  						 mDplists_.add(firstEntryInList);
  					   
  					   }
  					 madapter.notifyDataSetChanged();
                  }
                  dialog.dismiss();
           }
            }
            }
        });

        cancel.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        }
    
   /**
    * getItem and getItemId both return the position, and getCount is 0 while mDialPlanList is
    * null.
    */
   public class DialPlanAdapter extends BaseAdapter
	{
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			
			LayoutInflater 	layoutInflater = LayoutInflater.from(ZaldeRelContextProvider.getContext());

			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.dial_plan_list_single_item, null);
			}
			TextView	title= (TextView)convertView.findViewById(android.support.v4.R.id.title);
			
			
			ImageView imgvw = (ImageView) convertView.findViewById(R.id.status);
			
			
			// The name is trimmed first, so a name of only spaces counts as empty and shows the
			// RULE_NO_NAME text.
			String strDialPlan = mDialPlanList.get(position).trim();
			
			if ((strDialPlan != null) && (strDialPlan.length() > 0))
			{
				title.setText(strDialPlan);
			}
			else
			{
				title.setText(ZaldeRelContextProvider.getContext().getResources().getString(R.string.RULE_NO_NAME));
				
			}
			
			title.setTextColor(Color.BLACK);
			// INVISIBLE rather than GONE keeps the icon's space on the other rows.
			if(position == 0)
			{
				imgvw.setVisibility(View.VISIBLE);
			}
			else
			{
				imgvw.setVisibility(View.INVISIBLE);
			}
			
			return convertView;

		}
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public int getCount()
		{
			if(mDialPlanList!= null){
				return mDialPlanList.size();
			}
			return 0;
		}

		
	}
   
   /**
    * The empty-state text is shown first and hidden only when the adapter exists and has rows, so
    * it stays visible when the account had no dial plans.
    */
   @Override
	public void onResume() {
		super.onResume();
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		   {
			   RTCLogger.getLogger().debug("on resume");
		   }
		tvNoTrunks_.setVisibility(View.VISIBLE);
		if(madapter!= null)
		{
			madapter.notifyDataSetChanged();
			if(madapter.getCount()> 0)
				tvNoTrunks_.setVisibility(View.GONE);
			}
		

	}
    
}
