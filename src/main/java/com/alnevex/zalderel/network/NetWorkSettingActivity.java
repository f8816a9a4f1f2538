/*
 * Shows two rows, VPN and MOBILE, each with the interface name stored in DeviceSettings, plus a
 * header with the active network type and IP. Tapping a row opens a single-choice dialog of
 * interfaces from NetworkListener. Picking one stores that interface's DisplayName through
 * DeviceInterface and redraws the list. initialize refreshes nactive and activeIP from the running
 * service's NetworkListener, and the adapter's load uses them with NativeInterface's
 * NetworkDetails to fill the header. The refresh button reruns load.
 */
package com.alnevex.zalderel.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class NetWorkSettingActivity extends Activity implements android.view.View.OnClickListener {
	
	ListView list ;
	String callID = "";
	ArrayList<String> interfaces ;
	ImageButton txferbtn ;
	private XferAdapter madapter = null;
	NetworkInfo nactive = null ;
	TextView activeNetworkName_;
	TextView activeNetworkAddress_;
	String activeIP = "";
	/**
	 * As final fields with constant initializers, these can serve as switch case labels; they also
	 * index the interfaces list, whose add order in onCreate must match.
	 */
	public final int POS_VPN = 0;
	public final int POS_MOBILE = 1;
	NetworkDetails ndetails_ = null; 
	final private String STRING_VPN = "VPN";
	final private String STIRNG_MOBILE = "MOBILE";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.network_settings_activity);
	   interfaces = new ArrayList<String>();
	   interfaces.add(STRING_VPN);
	   interfaces.add(STIRNG_MOBILE);
	   list = (ListView) findViewById(R.id.listViewtransfer);
	   list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	   list.setOnItemClickListener(mListItemclick);
	   txferbtn = (ImageButton)findViewById(R.id.navigatexfer);
	   txferbtn.setOnClickListener(this);

	   // These views must be found before the adapter is built, because its constructor calls
	   // load(), which writes to them.
	   activeNetworkName_ = (TextView)findViewById(R.id.activename);
	   activeNetworkAddress_ = (TextView)findViewById(R.id.activeip);
	   madapter = new XferAdapter();
	   list.setAdapter(madapter);
	   initialize(callID);
	}
	
	/**
	 * Row position 0 or 1 selects which interface dialog opens.
	 */
	AdapterView.OnItemClickListener mListItemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) { 
			showRadioButtonDialog(position);
		}
	};

	@Override
	public void onClick(View v) {
		// The refresh button re-reads network state and the header, then redraws the rows.
		if(v.getId() == R.id.navigatexfer){
			madapter.load();
			madapter.notifyDataSetChanged();
		}
	}
	
	public class XferAdapter extends BaseAdapter{
       
		public XferAdapter(){
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
				RTCLogger.getLogger().debug("Constructing..");
			}
			load();
		}
		
		/**
		 * initialize("") sets dinterface and nactive first, and getView later relies on that
		 * dinterface. If getNetworkDetails returns null, the header keeps its old text. If no
		 * active network is known, the address view shows "Unavialable".
		 */
		public void load(){
			initialize("");
			ndetails_ = (NetworkDetails)NativeInterface.getObject().getNetworkDetails();
			if(ndetails_!=null) {
				if(nactive != null) {
					activeNetworkName_.setText(ndetails_.getNetworkTypeSTR());
					activeNetworkAddress_.setText(ndetails_.getCurrentIP());
				}
				else{
					activeNetworkName_.setText("");
					activeNetworkAddress_.setText("Unavialable");
				}
			}
		}
		
		@Override
		public int getCount() {
			return interfaces.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by position, so the item and id are placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
				RTCLogger.getLogger().debug("position.." + position);
			}
			// A new row is inflated on each call; convertView is not reused.
			LayoutInflater inflater=(LayoutInflater)LayoutInflater.from(ZaldeRelContextProvider.getContext());
			View view=inflater.inflate(R.layout.network_listing_item_single_row_old, null);
			TextView name=(TextView)view.findViewById(R.id.xfername);
			TextView number=(TextView)view.findViewById(R.id.xfernumber);
			ImageView imgview = (ImageView) view.findViewById(R.id.contactimg);
			String interff = interfaces.get(position);
			name.setText(interff);
			DeviceSettings ap = dinterface.getDeviceSettings();
			if(position==POS_VPN){
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("position :: "+position+" ap vpn :: "+ap.getVPNInterface());
				}			
				number.setText(ap.getVPNInterface());
				imgview.setImageResource(R.drawable.ic_vpn_key);
			}else if(position==POS_MOBILE){	
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("position :: "+position+" ap mobile :: "+ap.getCellDataInterface());
				}			
				number.setText(ap.getCellDataInterface());
				imgview.setImageResource(R.drawable.ic_mobile_data);
			}	
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("position.." + position + "xfernumber = " + number.getText());
			}
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Positions other than POS_VPN and POS_MOBILE do nothing.
	 */
	private void showRadioButtonDialog(int position) {
		switch(position){
		case POS_VPN:
			showAllInterfaceDialog();
			break;
		case POS_MOBILE:
			showCellularInterfaceDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reassigned by initialize and by each dialog before it is read.
	 */
	DeviceInterface dinterface;
	private void showAllInterfaceDialog(){
		
		// Called with false here and with true in showCellularInterfaceDialog.
		final ArrayList<NetworkListener.NetInterFace> ninter = NetworkListener.getAllNetworkInterfaces(false);
		List<CharSequence> dc = new ArrayList<CharSequence>();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// i is the preselected row; -1 checks nothing. The loop keeps the last match, so for
		// entries [wlan0, tun0] and a stored "tun0", i becomes 1.
		int i = -1;
		dinterface = DeviceInterface.getObject();
		DeviceSettings ds = dinterface.getDeviceSettings();
		for(int l = 0 ; l<ninter.size();l++) {
			dc.add(ninter.get(l).DisplayName+"\n" + ninter.get(l).IPAddress);
			builder.setTitle(STRING_VPN);
			if(ninter.get(l).DisplayName.equals(ds.getVPNInterface())){
				i = l;
			}
		}
		    builder.setSingleChoiceItems(dc.toArray(new CharSequence[0]), i,
		    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
					// Settings are fetched again so the saved object is current. Only the
					// DisplayName is stored, so the preselection later works only while an
					// interface with that name is listed.
					DeviceSettings ds = dinterface.getDeviceSettings();
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
						RTCLogger.getLogger().debug(" which = " + which +
								"ni :: " + ninter.get(which).DisplayName);
					}
					builder.setTitle(STRING_VPN);
					ds.setVPNInterface(ninter.get(which).DisplayName);
					dinterface.updateDeviceSettings(ds);
		           dialog.dismiss();
					// Redraws the rows so the VPN row shows the name just saved.
					madapter.notifyDataSetChanged();
		        }
		    });
		    builder.create();
		    builder.show();
	}
	
	private void showCellularInterfaceDialog(){
		// Same flow as the VPN dialog, but it reads and writes the cell data interface setting.
		final ArrayList<NetworkListener.NetInterFace> ninter = NetworkListener.getAllNetworkInterfaces(true);
		List<CharSequence> dc = new ArrayList<CharSequence>();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int i = -1;
		dinterface = DeviceInterface.getObject();
		DeviceSettings ds = dinterface.getDeviceSettings();
		for(int l = 0 ; l<ninter.size();l++) {
			dc.add(ninter.get(l).DisplayName+"\n" + ninter.get(l).IPAddress);
			builder.setTitle(STIRNG_MOBILE);
			if(ninter.get(l).DisplayName.equals(ds.getCellDataInterface())){
				i = l;				
			}
		}
		    builder.setSingleChoiceItems(dc.toArray(new CharSequence[0]), i,
		    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
					DeviceSettings ds = dinterface.getDeviceSettings();
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
						RTCLogger.getLogger().debug(" which = " + which +
								"ni :: " + ninter.get(which).DisplayName);
					}
					builder.setTitle(STIRNG_MOBILE);
					ds.setCellDataInterface(ninter.get(which).DisplayName);
					dinterface.updateDeviceSettings(ds);
		           dialog.dismiss();
					// Redraws the rows so the MOBILE row shows the name just saved.
					madapter.notifyDataSetChanged();
		        }
		    });
		    builder.create();
		    builder.show();
	}
	
	private void initialize(String callId){
		dinterface = DeviceInterface.getObject();
		// nactive and activeIP change only when the service and its listener exist; otherwise they
		// keep their earlier values, and nactive starts as null.
		if (ServiceManager.getInstance().getService() != null) {
			NetworkListener nl = ServiceManager.getInstance().getService().getNetworkListner();
			if(nl != null) {
				nactive = nl.getActiveNETworkInfo(); 
				activeIP = nl.getActiveConnectionIP();
			}			
		}
	}

}
