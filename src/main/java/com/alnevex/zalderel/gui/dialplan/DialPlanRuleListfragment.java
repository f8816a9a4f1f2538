/*
 * Lists the rules of one dial plan from the shared account settings and lets the user add, open or
 * delete them. The rule list is read in onCreate, views are bound in onActivityCreated, and an
 * inner BaseAdapter draws one row per rule, greying row 0. Adding or tapping a rule is reported to
 * the hosting activity through OnDialPlanRuleListInteraction, which onAttach requires it to
 * implement. A long press records in isUserEdit whether the pressed row is row 0. The context menu
 * reads that flag to decide whether to offer Delete, and deletion goes through a confirmation
 * dialog.
 */
package com.alnevex.zalderel.gui.dialplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;

public class DialPlanRuleListfragment extends Fragment 
{
    ListView list;
    
    private TextView dialPlanRuleTitle_;
    long mAccountID;
    
    /**
     * The hosting activity, cast in onAttach; it receives every add and every selection.
     */
    private OnDialPlanRuleListInteraction onDialPlanPresetListSelectedListener_;
    /**
     * Rules of the first dial plan returned by getDialPlan(81); the adapter, the add button and
     * deletion all read and change this same list.
     */
    private ArrayList<DialPlanRule> mDialPlanRuleList = null;
    private ImageButton mAddDialPlanRuleButton;
    private DialPlanRuleAdapter madapter;   
    private TextView mNoDialPlan;
    
    boolean isDialPlanDeleteConfirm = false;
    
    /**
     * Shared by the add button and the context menu; the long-click listener overwrites it on each
     * long press, setting it false for row 0.
     */
    boolean  isUserEdit = true;
    
    public interface OnDialPlanRuleListInteraction
    {
    	public void onDialPlanRuleSelected(int position, DialPlanRule mDialPlanPreset);	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
         // Must run before the adapter is created, because getCount and getView read this list.
         mDialPlanRuleList = AccountSettingsShareStorage.getUniqueInstance().getAccount().getDialPlan(81).get(0).getRules();
    
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	 return inflater.inflate(R.layout.dial_plan_rule_list, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	 super.onActivityCreated(savedInstanceState);	
    	  
    	 View fragView = getView();
         
    	 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {RTCLogger.getLogger().debug("AccountID : "+mAccountID);}
         
    	 dialPlanRuleTitle_ = (TextView)fragView.findViewById(R.id.DialPlanRuleDisplaytext);      
    	 dialPlanRuleTitle_.setText(AccountSettingsShareStorage.getUniqueInstance().getAccount().getDialPlan(81).get(0).getName());
    	 
         mAddDialPlanRuleButton = (ImageButton)fragView.findViewById(R.id.AddDialPlanButton);
         
         // Read once when the views are bound: when false, the add button is hidden rather than
         // left without a listener.
         if(isUserEdit)
         {
        	 mAddDialPlanRuleButton.setOnClickListener(mAddButtonClickListener); 
         }
         else
         {
        	 mAddDialPlanRuleButton.setVisibility(View.INVISIBLE);
         }
         
         mNoDialPlan = (TextView) fragView.findViewById(R.id.NoDialPlanText);
    	 
         this.initiliseDialPLanPresetLists();
         
    }
    
    public void initiliseDialPLanPresetLists()
    {
    	 list = (ListView) getView().findViewById(R.id.DialPlanListView);
         // Single choice mode with a selector drawable highlights the tapped row, and registering
         // the list for a context menu lets a long press open the Delete menu.
         list.setSelector(R.drawable.list_item_selected);
         list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
         madapter = new DialPlanRuleAdapter();
         list.setAdapter(madapter);
   	     list.setOnItemClickListener(mListItemClickListener);
         list.setOnItemLongClickListener(itemLongClk_);
         registerForContextMenu(list);
    }
    
    
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try
        {
            // Rethrows with a descriptive message when the host lacks the callback interface, so
            // misuse fails at attach time rather than on the first click.
            onDialPlanPresetListSelectedListener_ = (OnDialPlanRuleListInteraction) getActivity();
        }
        catch (ClassCastException e) 
        {
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {RTCLogger.getLogger().error("Class Cast Exception");}
            throw new ClassCastException(activity.toString()+ " must implement OnDialPlanPresetListInteraction");
        }
    }
    
    View.OnClickListener mAddButtonClickListener = new View.OnClickListener() 
	{
			
			@Override
			public void onClick(View v) 
			{
				// A blank rule is appended first, so its index is size-1 when it is passed to the
				// host, and then the list is redrawn.
				DialPlanRule rule = new DialPlanRule();
				
				mDialPlanRuleList.add(rule);;
				
				onDialPlanPresetListSelectedListener_.onDialPlanRuleSelected(mDialPlanRuleList.size()-1, rule);
			
				madapter.notifyDataSetChanged();
				
			}
		};
    
    AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() 
	{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				DialPlanRule rule = madapter.getDialPlanRulefromDialPlanRuleList(position);
				onDialPlanPresetListSelectedListener_.onDialPlanRuleSelected(position, rule);
				madapter.notifyDataSetChanged();
			}
	};
	
	// The first rule is the exception rule and cannot be edited from the context menu
	AdapterView.OnItemLongClickListener itemLongClk_ = new AdapterView.OnItemLongClickListener() 
	{
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Runs before the context menu is built for the same long press; returning false
			// leaves the press unconsumed, so the ListView goes on to open the registered context
			// menu.
			if(position == 0)
			{
				isUserEdit = false;
			}
			else
				isUserEdit = true;
			
			
			return false;
		}
	};
	

    
    public class DialPlanRuleAdapter extends BaseAdapter
    {
        public DialPlanRuleAdapter() 
        {
           if(mDialPlanRuleList!=null)
           {
        	   if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {RTCLogger.getLogger().debug("DialPlanList size : "+mDialPlanRuleList.size());}
           }
        }

        public int getCount()
        {
        	if(mDialPlanRuleList!=null)
                return mDialPlanRuleList.size();
        	else
        		return 0;
        }

        /**
         * Item and id are both the position, which onContextItemSelected relies on when it reads
         * info.id as a list index.
         */
        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            LayoutInflater li = LayoutInflater.from(ZaldeRelContextProvider.getContext());
            // Rows are recycled, so every view property below is set again on each call to avoid
            // stale state.
            if(convertView == null)
            {
            	 convertView = li.inflate( R.layout.dial_plan_rule,null);
            }
            
            TextView ruletitle  =  (TextView) convertView.findViewById(android.support.v4.R.id.title);
            ImageView dialPlanStatus = (ImageView) convertView.findViewById(R.id.status);
            dialPlanStatus.setVisibility(View.INVISIBLE);
            
            DialPlanRule ruleObj = mDialPlanRuleList.get(position);
           
            if(ruleObj!= null)
            {
               // A name that is blank after trimming shows the no-name text; for example "  "
               // becomes that placeholder.
               String ruleName = ruleObj.getName().trim();
               
               if(ruleName == null || ruleName.length() <= 0)
               {
            	       ruleName = ZaldeRelContextProvider.getContext().getResources().getString(R.string.RULE_NO_NAME);
               }
               ruletitle.setText(ruleName);
               // Row 0 always gets the disabled color and other rows are reset to black, which
               // matters when a recycled row moves to another position.
               if(position == 0)
               {
               	ruletitle.setTextColor(ApplicationResource.getDefaultDisableColor());
               }
               else
               {	
            	    ruletitle.setTextColor(Color.BLACK);
               }
            }	     
            
            return convertView;
        }
        
        public void notifyDataSetChanged() 
        {
            super.notifyDataSetChanged();
        }
        
        
        public long getDialPlanRuleIDfromDialPlanRuleList(int position)
        {
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {RTCLogger.getLogger().info("Position : "+position+ ", DialPlan ID : "+mDialPlanRuleList.get(position).getDialPlanID());}
        	return mDialPlanRuleList.get(position).getDialPlanID();
        }
        
        public DialPlanRule getDialPlanRulefromDialPlanRuleList(int position)
        {
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {RTCLogger.getLogger().info("Position : "+position+ ", DialPlan Name : "+mDialPlanRuleList.get(position).getName());}
        	return mDialPlanRuleList.get(position);
        	
        }
        
    }

	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {RTCLogger.getLogger().debug("==");}
		
		// The empty-list text is shown by default and hidden only when the adapter has at least
		// one row, so a list emptied by deletions shows it again on the next resume.
		mNoDialPlan.setVisibility(View.VISIBLE);
		
		if(null != madapter)
		{
			madapter.notifyDataSetChanged();
			
	  	    if(madapter.getCount() > 0)
		    {
		    	mNoDialPlan.setVisibility(View.GONE);
		    }
		}     
	    
	}
	
	 @Override       
		public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
		{
	         super.onCreateContextMenu(menu, v, menuInfo);
	         
	         // Delete is offered only when the last long press was not on row 0; its menu item id
	         // 1 is matched in onContextItemSelected.
	         if(isUserEdit)
	         {   
		         menu.add(0, 1, 0, getResources().getString(R.string.ACCOUNT_CONTEXT_MENU_DELETE));  
	         }
		}
	 
	 @Override
		public boolean onContextItemSelected(MenuItem item) 
		{
		 	final int position;
		 	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        // Because getItemId returns the position, this id is the row index in
	        // mDialPlanRuleList.
	        position = (int)info.id;
	         
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){RTCLogger.getLogger().debug("onContextItemSelected position : " +position);}
	        
		 	// Row 0 is never deleted; a toast explains why and the event goes to the superclass.
		 	if(position == 0)
			{
		 		CommonUtils.displayToast(R.string.DIAL_PLAN_EXCEPTION_DELETE_TOAST);
		 		
		 		return super.onContextItemSelected(item);
			}
			
			if(item.getItemId() == 1)
			{	
			
				// Removal waits for the OK button, and Cancel or dismissing the dialog leaves the
				// list unchanged; position is final so the dialog callback can capture it.
				AlertDialog.Builder confirmAlertDlg = new AlertDialog.Builder(getActivity());
				confirmAlertDlg.setMessage(R.string.DIAL_PLAN_DELETE_CONFIRMATION);
				confirmAlertDlg.setCancelable(true);
				confirmAlertDlg.setNegativeButton(R.string.STRING_CANCEL, null);
				confirmAlertDlg.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() 
				{
							
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						mDialPlanRuleList.remove(position);
						madapter.notifyDataSetChanged();
						
					}
				});
				confirmAlertDlg.show();
			}

		return super.onContextItemSelected(item);
		}
    
   
}
