/*
 * Shows the stored accounts in a list and turns taps, long presses and context-menu choices into
 * settings screens or changes to the account records. onCreateView inflates the layout, and
 * fInitiliseAccountLists wires an AccountAdapter that reads every account from AccountInterface. A
 * long press sets four show flags, and onCreateContextMenu reads them to choose which of the menu
 * ids 1 to 4 to add. onContextItemSelected then maps the chosen row back to an account id and
 * activates, deletes, opens advanced settings for, or prompts to unlock that account. A static
 * reference to the live instance is set in onCreate and cleared in clean.
 */
package com.alnevex.zalderel.gui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.gui.settings.AccountSettings;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;

public class AccountListing extends Fragment {

	ListView list;
	Handler mHandler;
	private AccountAdapter madapter;
	private TextView mNoaccount;

	/**
	 * Set in onCreate and cleared in clean, so getInstance returns null before creation and after
	 * destruction.
	 */
	private static AccountListing accountListing_ = null;

	/**
	 * Debounce timestamp in elapsedRealtime milliseconds, shared by the add button and list taps,
	 * so a tap on either blocks both for one second.
	 */
	private long lastClickTime_ = 0;
	AccountInterface AccInterface;
	protected Account account;
	View rootView = null;
	/**
	 * Nothing in this class sets it to true; it is only logged after the delete dialog is shown.
	 */
	boolean isAccountDeleteConfirm = false;


	/**
	 * itemLongClk_ writes these four flags and onCreateContextMenu reads them; the long-click
	 * listener runs before the menu is built, so the flags always describe the row just pressed.
	 */
	private boolean showActiveInMenu = true;
	private boolean showDeleteInMenu = true;
	private boolean showAdvancedInMenu = true;
	private boolean showUnlockProfileInMenu = false;

	View.OnClickListener refreshclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	View.OnClickListener mtextlistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	public static AccountListing getInstance() {
		return accountListing_;
	}
	
	/**
	 * Creates a fragment with no arguments; the static instance is published only later, in
	 * onCreate.
	 */
	public static AccountListing newInstance() {
	     AccountListing f = new AccountListing();
	     return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Published here so other code can reach the fragment through getInstance once it exists.
		accountListing_ = this;
		AccInterface = AccountInterface.getObject();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.account_listing, container, false);
		ImageButton addbutton = (ImageButton) rootView
				.findViewById(R.id.accountaddbutton);
	
		addbutton.setOnClickListener(mAddButtonClickListener);
		
		mNoaccount = (TextView) rootView.findViewById(R.id.noaccont_text);

		// Must run after rootView and mNoaccount are assigned, since it looks up the list in
		// rootView and toggles the empty-list text.
		fInitiliseAccountLists();

		return rootView;
	}

	/**
	 * Deletes each account whose id from getLongValues(1) is positive and skips null entries; the
	 * adapter is not refreshed here.
	 */
	public void fDeleteAllAccounts() {

		ArrayList<Account> AccountList = AccInterface.getAllAccounts();
		for (int j = 0; j < AccountList.size(); j++) {
			Account acc = AccountList.get(j);

			if (acc != null) {
				if (acc.getLongValues(1) > 0) {
					AccInterface.deleteAccount(acc.getLongValues(1));
				}
			}
		}
	}

	public void fInitiliseAccountLists() {

		list = (ListView) rootView.findViewById(R.id.listView_aoount);
		list.setSelector(R.drawable.list_item_selected);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter constructor loads the account list, so the getCount check below reflects the
		// accounts at this moment.
		madapter = new AccountAdapter();
		list.setAdapter(madapter);
		list.setOnItemClickListener(mListItemclick);
		list.setOnItemLongClickListener(itemLongClk_);

		// Registering the list is what makes a long press open the context menu built in
		// onCreateContextMenu.
		registerForContextMenu(list);

		if (madapter.getCount() > 0) {
			mNoaccount.setVisibility(View.GONE);
		} else {
			mNoaccount.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Records the account id as affectedAccountID and then refreshes, which reloads all accounts;
	 * getView shows a grey dot for that account while the license is active.
	 */
	public void fResetAccountLists(long accountId) {
		madapter.ChangeAccountAdapter(accountId);
		madapter.notifyDataSetChanged();
	}

	View.OnClickListener mAddButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Example: a tap at 5000 ms after an earlier tap at 4400 ms gives 600, below 1000, so
			// it is dropped; a tap at 5500 ms after one at 4400 ms gives 1100 and goes through.
			if (SystemClock.elapsedRealtime() - lastClickTime_ < 1000)
			    return;
			lastClickTime_ = SystemClock.elapsedRealtime();
			
			Intent intent = new Intent(getActivity()
					.getApplicationContext(), AccountSettings.class);
			startActivity(intent);
		}
	};
	
	AdapterView.OnItemClickListener mListItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			if (SystemClock.elapsedRealtime() - lastClickTime_ < 1000)
			    return;
			lastClickTime_ = SystemClock.elapsedRealtime();
			
			// The list position indexes directly into the adapter's account list.
			Account acc = madapter.getAccountfromAccountListChangedData(position);
			if (acc != null) {
				long Id = acc.getLongValues(1);
				
				if (-1 != Id) {
					// The intent carries only the Update and ShowAdvanced flags and not the
					// account, so the account is stored here before AccountSettings starts.
					AccountSettingsShareStorage.getUniqueInstance().saveAccount(acc);
					
					// An account with boolean value 10 set cannot be edited while GUIController
					// reports at least one GUI line; a toast is shown instead.
					if (acc.getBooleanValues(10) && GUIController.getGUILines().size() > 0) {
						CommonUtils.displayToast(R.string.STRING_CANNOT_CHANGE_ACCOUNT_SETTINGS);

					} else {
						// Accounts with boolean value 113 set go through the password prompt
						// instead of opening settings directly.
						if (acc.getBooleanValues(113)) {
							showPasswordPrompt(acc.getLongValues(1));
						} else {
							Intent intent = new Intent(getActivity().getApplicationContext(), AccountSettings.class);
							intent.putExtra("Update", true);
							intent.putExtra("ShowAdvanced", false);
							startActivity(intent);
						}
					}
				}
			}

		}
	};
	
	AdapterView.OnItemLongClickListener itemLongClk_ = new AdapterView.OnItemLongClickListener() {

	
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1,
				int position, long arg3) {
		
			// Reset to the defaults on every long press, so the menu built for one row never keeps
			// the choices made for an earlier row.
			showActiveInMenu = true;
			showDeleteInMenu = true;
			showAdvancedInMenu = true;
			showUnlockProfileInMenu = false;

			long id = madapter.getAccountIDfromAccountListChangedData(position);

			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("ID:: "+id);

			if (-1 != id) {
				// The account is reloaded from AccountInterface by id instead of being taken from
				// the adapter's list.
				Account acc = AccountInterface.getObject().getAccountFromID(id);
				if (acc != null) {

					// Example: an account with values 10 and 113 both set clears Active, Delete
					// and Advanced and enables Unlock; if the GUI lines are not empty, Unlock is
					// cleared too and the menu has no items.
					if (acc.getBooleanValues(10)) {
						showActiveInMenu = false;
						showDeleteInMenu = false;
					}
					if (acc.getBooleanValues(113)) {
						showAdvancedInMenu = false;
						showUnlockProfileInMenu = true;
					}
					if (showActiveInMenu && !GUIController.guiLines_.isEmpty()) {
						showActiveInMenu = false;
					}

					if (showUnlockProfileInMenu && !GUIController.guiLines_.isEmpty()) {
						showUnlockProfileInMenu = false;
					}
				}

			}

			// Returning false leaves the long press unconsumed, so the list goes on to open the
			// registered context menu.
			return false;
		}
	};
	
	

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, 
          ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        // Item ids 1 to 4 added here are the ids that onContextItemSelected switches on.
        if (showActiveInMenu) {
			menu.add(0, 1, 0,
					rootView.getResources().getString(R.string.ACCOUNT_CONTEXT_MENU_ACTIVE));
		}

		if (showDeleteInMenu) {
			menu.add(0, 2, 0,
					rootView.getResources().getString(R.string.ACCOUNT_CONTEXT_MENU_DELETE));
		}

		if (showAdvancedInMenu) {
			menu.add(0, 3, 0,
					rootView.getResources().getString(R.string.ACCOUNT_CONTEXT_MENU_ADVANCED));
		}
		if (showUnlockProfileInMenu) {
			menu.add(0, 4, 0,
					rootView.getResources().getString(R.string.ACCOUNT_CONTEXT_MENU_UNLOCK_PROFILE));
		}

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item 
                 .getMenuInfo(); 
       // info.id equals the row position because AccountAdapter.getItemId returns the position, so
       // it can be used as an index.
       int listPosition = (int)info.id;
        long ID = madapter.getAccountIDfromAccountListChangedData(listPosition);
        
        switch(item.getItemId()) {
            case 1:
				if(-1 != ID){
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("updating the default : "+ID);

							Account account = AccInterface.getAccountFromID(ID);
							// The chosen account is marked in memory first; resetAllAccount and
							// the per-account updates then clear the active column everywhere, and
							// only after that is the chosen account written as 1, so it ends up
							// the only active one.
							account.setBooleanValues(10, true);
							AccInterface.resetAllAccount("isAccountActive", "0");
							// When the reset still leaves at least one active account, every
							// account is updated to inactive one by one before the chosen one is
							// set.
							if (AccountInterface.getObject().getActiveAccounts().size() >= 1) {
								ArrayList<Account> arrayAcc = AccountInterface.getObject().getAllAccounts();
								for(int iLoop =0; iLoop < arrayAcc.size(); iLoop++){
									Account tempAccount = arrayAcc.get(iLoop);
									AccInterface.updateAccount(tempAccount, "isAccountActive", "0");
								}
								
							}
							AccInterface.updateAccount(account, "isAccountActive", "1");
							String firebaseToken = account.getStringValues(126);

							//Use this account's firebase token when none is set yet
							if (GUIController.getFirebaseToken().trim().equals("") && !firebaseToken.trim().equals("")) {
								GUIController.setFirebaseToken(firebaseToken);
							}

							// Makes the newly active account the affected one, so its dot shows
							// grey while the license is active.
							fResetAccountLists(ID);
							// Sends command 2012 to the core through licenseProcess_ once the new
							// active account is stored.
							GUIController.licenseProcess_.sendCommandToCore(2012);


							// The site key, tone folder and ringtone data are cleared, and every
							// ringtone row is marked not downloaded, so no ringtone state from the
							// previous active account remains.
							LicenseActivationProcess.tempSiteKey_ = "";
							GUIController.clearToneFolder();
							//Reset data for custom ringtone.
							GUIController.clearRingtoneData();
							CustomRingtoneInterface.getObject().resetRingdataByColumn("IsDownloaded", false);

							boolean isDeviceSharing = DeviceInterface.getObject().getDeviceSettings().getDeviceSharingMode();

							boolean isLDAP = account.getBooleanValues(94);

							String provUsername = account.getStringValues(3);
							String provPassword = account.getStringValues(4);
							String provServerAddress = account.getStringValues(135);
							String provDomain = account.getStringValues(13);

							String ldapServer = account.getStringValues(131);
							boolean isDeviceSharingInProfile = account.getBooleanValues(66);

							// Non-LDAP accounts, and LDAP accounts when the device shares but this
							// profile does not, go to launchLDAPLogin. Otherwise an LDAP server
							// value starts the LDAP process, a provisioning username starts the
							// license process, and with neither, launchLDAPLogin is used.
							if (isLDAP) {
								if (isDeviceSharing && !isDeviceSharingInProfile) {
									GUIController.launchLDAPLogin(0,"");
								} else {
									if (ldapServer.trim().length() > 0) {	//LDAP URL is provided
										LicenseActivationProcess.isAutomaticReqSend_ = true;
										GUIController.isLDAPAccountMatched_ = true;
										AccountSettingsShareStorage.getUniqueInstance().saveLDAPAccount(null);

										//Reset the CMP address from this account.
										GUIController.setDefaultCMPAddress(account.getStringValues(98));

										GUIController.ldapProcess_.startLDAPProcess();
									} else if (provUsername.trim().length() > 0) {
										LicenseActivationProcess.isAutomaticReqSend_ = true;

										GUIController.initiateLicenseProcess();
										// TC51Prov is created once and reused for later
										// activations.
										if (GUIController.tc51Prov_ == null) {
											GUIController.tc51Prov_ = new TC51Prov();
										}

										// Example: username present but server address blank
										// starts the license process and skips provisioning.
										if ((provUsername.trim().length() > 0) && (provServerAddress.trim().length() > 0)) {
											GUIController.tc51Prov_.doProv(provUsername, provPassword, provServerAddress, provDomain);
										}
									} else {
										GUIController.launchLDAPLogin(0,"");
									}

									// Ringtone data goes to the core only on the branch where the
									// device-sharing check passed.
									GUIController.sendCustomRingtoneDataToCore();
								}
							} else {
								GUIController.launchLDAPLogin(0,"");
							}

							// Runs on every activation path, whichever login or provisioning
							// branch was taken.
							GUIController.adContactDetails_.clearData();

						  }
            // Each handled case still falls back to the Fragment implementation for its return
            // value.
            return super.onContextItemSelected(item);
            
            case 2:
            	
            	item.setTitle("Deleting..");
            		if(-1 != ID){
            		
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            		RTCLogger.getLogger().info("==>Dialog Builder ");
					// The button labelled Yes, set as the negative button, runs the deletion;
					// Cancel only closes the dialog, and No shows a not-removed toast.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				    AlertDialog alert;

					builder.setMessage(R.string.ACCOUNT_DELETE_CONFIRMATION);
					builder.setCancelable(true);

					builder.setPositiveButton(R.string.STRING_CANCEL, null);

					builder.setNegativeButton(R.string.STRING_YES, new DialogInterface.OnClickListener() {
						
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						//delete the account in database table.
						  Account tempAcc = AccInterface.getAccountFromID(ID);
						  boolean isDeletingActiveAccount = false;
						  // An active account is deactivated through MainActivity before the
						  // database row is removed, and the flag tells the code below to choose a
						  // new active account.
						  if(tempAcc.getBooleanValues(10)){
						  		if(MainActivity.getInstance() != null){
						  			MainActivity.getInstance().deactivateActiveAccount();
								}
								isDeletingActiveAccount = true;

							}

							// A result above zero means the row was removed; the active-account
							// handling and list refresh depend on it.
							if(AccInterface.deleteAccount(ID) > 0){
										
									if (isDeletingActiveAccount) {
										if(MainActivity.getInstance() != null){
											MainActivity.getInstance().changeRegistrationStatus(301);
										}
						    				
						    			// The adapter's notifyDataSetChanged reloads the accounts,
						    			// so the deleted row disappears from the list.
						    			madapter.notifyDataSetChanged();
										Toast.makeText(ZaldeRelContextProvider.getContext(), R.string.ACCOUNT_REMOVE_TOAST, Toast.LENGTH_SHORT).show();
									
									// The remaining accounts are listed by their name value so a
									// new active account can be picked by name.
									ArrayList<Account> acclist = AccountInterface.getObject().getAllAccounts();
									
									final String[] accList = new String[acclist.size()];
									
									for(int i=0;i<acclist.size();i++){
										
										accList[i] = acclist.get(i).getStringValues(2);
										if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
										RTCLogger.getLogger().info("AccountName: "+accList[i]);
									}
									
									// With two or more accounts left the user picks one; with
									// exactly one it is activated without asking; with none only a
									// toast is shown.
									if (accList.length > 1) {
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setTitle(R.string.ACCOUNT_DEFAULT_SELECTION);
										builder.setItems(accList, new DialogInterface.OnClickListener() {
										    @Override
										    public void onClick(DialogInterface dialog, int which) {
										        // set the default account here.
												Account acc = AccountInterface.getObject().getAccountFromName(accList[which]);
												acc.setBooleanValues(10, true);
												long oldId = acc.getLongValues(1);

												// The chosen account is set active only if the reset
												// changed rows, and the list is reset only if that
												// update also succeeded.
												if(AccInterface.resetAllAccount("isAccountActive","0") > 0){
													if(AccInterface.updateAccount(acc, "isAccountActive", "1") > 0){
														fResetAccountLists(oldId);
														if(MainActivity.getInstance() != null){
															MainActivity.getInstance().resetActiveAccountRegistration();
														}

													}
												}
												
												Toast.makeText(ZaldeRelContextProvider.getContext(), "Account " +accList[which]+ " is set as Active account.", Toast.LENGTH_SHORT).show();
												
											   
										        return;
										    }
										});
										 
										final AlertDialog alertactiveAcc = builder.create();
										alertactiveAcc.show();
									}else if(accList.length == 1){
												Account acc = AccountInterface.getObject().getAccountFromName(accList[0]);
												acc.setBooleanValues(10, true);
												long oldId = acc.getLongValues(1);

												if(AccInterface.resetAllAccount("isAccountActive","0") > 0){
													if(AccInterface.updateAccount(acc, "isAccountActive", "1") > 0){
														fResetAccountLists(oldId);
														if(MainActivity.getInstance() != null){
															MainActivity.getInstance().resetActiveAccountRegistration();
														}
													}
												}
												
												
												Toast.makeText(ZaldeRelContextProvider.getContext(), "Account " +accList[0]+ " is default account.", Toast.LENGTH_SHORT).show();
										
									}else{
										
										Toast.makeText(ZaldeRelContextProvider.getContext(), getActivity().getResources().getString(R.string.STRING_NO_ACCOUNT_TO_SET_DEFAULT), Toast.LENGTH_SHORT).show();
									}
									
										
								}
								// Runs after any successful deletion, whether or not the deleted
								// account was active.
								madapter.notifyDataSetChanged();
								
							} 

					  //remove the custom ringtone data of the account
						 
						  CustomRingtoneInterface.getObject().deleteCustomRingDataByAccountID(ID);
					  }

					  });
		
					// Declining shows a toast and leaves the account untouched.
					builder.setNeutralButton(R.string.STRING_NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							Toast.makeText(ZaldeRelContextProvider.getContext(), R.string.ACCOUNT_NOT_REMOVE_TOAST, Toast.LENGTH_SHORT).show();
							return;}
						  });
					alert = builder.create();
					alert.show();
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("<== Returning isAccountDeleteConfirm : "+isAccountDeleteConfirm);
            }

        	return super.onContextItemSelected(item);
            case 3:
            	if(-1 != ID){
        		Account account = AccInterface.getAccountFromID(ID);
        		

        		// Toggles on the current menu title: a title of Hide Advanced sets int value 11 to
        		// 0 and restores the resource title; any other title sets it to 1 and switches the
        		// title.
        		if(item.getTitle().toString().equalsIgnoreCase("Hide Advanced"))	{
        			account.setINTValues(11, 0);
        			item.setTitle(R.string.ACCOUNT_CONTEXT_MENU_ADVANCED);
        		}
        		else {
        			item.setTitle("Hide Advanced");
        			account.setINTValues(11, 1);
        		}
        		// The same active-account and GUI-line rule as the tap handler blocks the settings
        		// screen here.
        		if(account.getBooleanValues(10) && GUIController.getGUILines().size() > 0) {
					CommonUtils.displayToast(R.string.STRING_CANNOT_CHANGE_ACCOUNT_SETTINGS);
				} else {
					// The account is saved to shared storage and advanced settings open only when
					// updateAccount reports written rows.
					if (AccInterface.updateAccount(account) > 0) {
						AccountSettingsShareStorage.getUniqueInstance().saveAccount(account);
						Intent intent = new Intent(getActivity().getApplicationContext(), AccountSettings.class);
						intent.putExtra("Update", true);
						intent.putExtra("ShowAdvanced", true);
						startActivity(intent);
					}
				}
            	}
            	return super.onContextItemSelected(item);
			case 4:
				// Unlock uses the same password prompt as tapping a locked account.
				if(-1 != ID) {
					showPasswordPrompt(ID);
				}
				return super.onContextItemSelected(item);
            default:
                return super.onContextItemSelected(item);
            }
    }

	/**
	 * Compares the typed text with a fixed string; a match saves the account to shared storage and
	 * opens AccountSettings with UnlockProfile set, and a mismatch closes the dialog with no
	 * message.
	 */
	void showPasswordPrompt(final long ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Enter password to unlock profile");
		// Set up the input
		final EditText input = new EditText(getActivity());
		// Masked password input
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setView(input);
		builder.setCancelable(true);
		// Set up the buttons
		builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(input.getText().toString().equals("PROFILE_UNLOCK_PASSWORD")) {
					Account account = AccInterface.getAccountFromID(ID);
					AccountSettingsShareStorage.getUniqueInstance().saveAccount(account);
					Intent intent = new Intent(getActivity().getApplicationContext(), AccountSettings.class);
					intent.putExtra("Update", true);
					intent.putExtra("ShowAdvanced", true);
					intent.putExtra("UnlockProfile", true);
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton(R.string.STRING_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Each time the fragment resumes, the adapter reloads the accounts and the no-account text is
	 * shown or hidden to match the new count.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug(">>");
		if(madapter != null){
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("AccountListing-> re-drawing lists");
			madapter.notifyDataSetChanged();
		}
		if (madapter.getCount() > 0) {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("NO accounts-> Making visibility HIDE");
			mNoaccount.setVisibility(View.GONE);
		} else {
			mNoaccount.setVisibility(View.VISIBLE);
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("<< ");

	}

	/**
	 * Passing -1 means no account is treated as affected, so dots follow only registration and
	 * license state.
	 */
	public void refreshListAdaptor() {
		
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		if(madapter != null){
			madapter.ChangeAccountAdapter(-1);
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// References are dropped before the framework finishes destruction, including the static
		// instance.
		clean();
		super.onDestroy();
	}

	/******************************************************************
	 * FUNCTION :: clean
	 * DESCRIPTION ::	Releases the references held by this fragment.
	*******************************************************************/
	private void clean() {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("cleaning.");
		mNoaccount = null;
		list = null;
		madapter = null;
		mHandler = null;
		AccInterface = null;
		rootView = null;
		accountListing_ = null;
		
		// Dropping the listeners leaves only the fields here; the list they were set on is nulled
		// just above.
		mListItemclick = null;
		refreshclick = null;
	}
	
	/**
	 * Holds a snapshot of all accounts that is replaced on every notifyDataSetChanged, so rows
	 * always match the last reload.
	 */
	public class AccountAdapter extends BaseAdapter {
		private ArrayList<Account> mAccountData;
		/**
		 * The id that getView marks with a grey dot; -1 by default and after refreshListAdaptor.
		 */
		private long affectedAccountID = -1;

		public AccountAdapter() {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("Constructing..");
			mAccountData = AccountInterface.getObject().getAllAccounts();
		}

		public void ChangeAccountAdapter(long accountID) {
			affectedAccountID = accountID;
		}
	
		@Override
		public int getCount() {
			return mAccountData.size();
		};

		/**
		 * Both getItemId and getItem return the position; onContextItemSelected relies on the id
		 * being the row index.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		};

		/**
		 * These view and account fields are shared across getView calls and are reassigned for
		 * each row.
		 */
		ImageView unlockimage_ = null;
		ImageView imv = null;
		TextView title = null;
		TextView StatusMessage = null;
		TextView errorMessage = null; // account
		Account mAccount = null;
		String accountName = "";
		String userName = "";

		@Override
		public Object getItem(int position) {
			return position;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			title = null;
			unlockimage_ = null;
			LayoutInflater mInflater = LayoutInflater.from(ZaldeRelContextProvider.getContext());
			
			// A recycled row view is reused, and only a missing one is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.account_listing_item_single_row, null);
			}
			
			title = (TextView) convertView
					.findViewById(android.support.v4.R.id.title);
				unlockimage_ = (ImageView) convertView
					.findViewById(R.id.lockstatus);
			mAccount = mAccountData.get(position);
			if(mAccount != null){
				
				accountName = "";
				userName = "";
				imv = null;
				StatusMessage = null;
				errorMessage = null; // account
				
				accountName = mAccount.getStringValues(2);
				accountName = accountName.trim();
				
				// An empty or blank name is replaced by the no-name string from resources.
				if ((null == accountName) || (0 >= accountName.length())) {
					accountName = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_NO_NAME);
				}
				title.setText(accountName);
				title.setTypeface(null, Typeface.NORMAL);

				imv = (ImageView) convertView.findViewById(R.id.status);
				StatusMessage = (TextView) convertView.findViewById(R.id.status_message); //account number
				errorMessage = (TextView) convertView.findViewById(R.id.error_message); // account

				// INVISIBLE rather than GONE keeps the lock icon's space, so unlocked rows line up
				// with locked ones.
				if(mAccount.getBooleanValues(113)){
					unlockimage_.setVisibility(View.VISIBLE);
				}else {
					unlockimage_.setVisibility(View.INVISIBLE);
				}

				userName = mAccount.getStringValues(3);
				// For an account with value 10 set: the affected account under an active license
				// gets grey; a registered user gets purple in SNR mode or green otherwise; with
				// trial hours or activation time left it is yellow when network state is 102, else
				// grey; otherwise the inactive icon and text are shown.
				if ( mAccount.getBooleanValues(10)) {
					StatusMessage.setText(userName + " " + GUIController.getActivatedMessage());
					errorMessage.setText(GUIController.getErrorStatus());

					if ((affectedAccountID == mAccount.getLongValues(1)) && GUIController.licenseProcess_.isLicenseActive())  {
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info(">> Affected account ");
						imv.setVisibility(View.VISIBLE);
						imv.setImageResource(R.drawable.grey_dot);
					}else{
						imv.setVisibility(View.VISIBLE);
						if(MainActivity.getInstance() != null && MainActivity.getInstance().isActiveUserRegistered()){
							if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info(">> Affected account 1");
							if(GUIController.networkDetails_.isSNRModeOn_){
								imv.setImageResource(R.drawable.purple_dot);
							}else{
								imv.setImageResource(R.drawable.green_dot);
							}
						 } else {
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info(">> Affected account 2");
							if ((GUIController.licenseProcess_ != null) && (GUIController.licenseProcess_.isTrialHoursLeft()
									|| GUIController.licenseProcess_.isActivationPeriodRemain()) ) {
								imv.setVisibility(View.VISIBLE);
								if(102 == GUIController.networkDetails_.getNetworkState()) {
									imv.setImageResource(R.drawable.yellow_dot);
								} else {
									imv.setImageResource(R.drawable.grey_dot);
								}
							} else {
								imv.setVisibility(View.VISIBLE);
								imv.setImageResource(R.drawable.user_inactive_icon);
								StatusMessage.setText(userName + " " + ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_INACTIVE_STRING));// account number
							}
						}
					}

				} else {
					// Other accounts hide the dot, show only the user name and clear the error
					// text.
					imv.setVisibility(View.INVISIBLE);
					StatusMessage.setText(userName);// account number
					errorMessage.setText("");// account
				}
			}

			return convertView;
		};

		@Override
		public void notifyDataSetChanged() {
			// Reloading before calling super lets the list's follow-up getCount and getView calls
			// see the fresh accounts.
			mAccountData = AccountInterface.getObject().getAllAccounts();
			super.notifyDataSetChanged();
		}

		/**
		 * @desc get account id at a list position
		 * @param : int position.
		 * @return : id
		 */
		public long getAccountIDfromAccountListChangedData(int position) {
			// The position must be within the current snapshot, or get throws
			// IndexOutOfBoundsException.
			long i = mAccountData.get(position).getLongValues(1);
				return i;
		}
		
		/**
		 * @desc get account at a list position
		 * @param : int position.
		 * @return : account
		 */
		public Account getAccountfromAccountListChangedData(int position) {
			return mAccountData.get(position);
		}
	}
	
}
