/*
 * Lists the other active calls so that the call from the CALLID extra can be transferred by
 * tapping a row. onResume calls fillData, which creates the adapter on the first resume and
 * re-reads GUIController's call id vector on later ones, so the list is refreshed whenever the
 * screen comes back. A row tap goes through getCallID to initiateXfer, which queues a native
 * transfer message and closes the screen. navigatexfer flags a transfer in GUIController and
 * notifies MainActivity, while xfercancel only finishes.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.incall.InCallScreenFragment;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;
import java.util.Vector;

public class AnnounceTransferOld extends Activity implements View.OnClickListener {

    /**
     * Must parse as an integer for initiateXfer to succeed. A parse failure under navigatexfer is
     * caught and logged instead.
     */
    String callID = ""; //No I18N
    ListView list;
    Button txferbtn; //No I18N
    Button txfercancel; //No I18N
    private XferAdapter madapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("=="); //No I18N
        }
        setContentView(R.layout.announce_transfer_old);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            callID = extras.getString("CALLID"); //No I18N
        }

        list = (ListView)findViewById(R.id.listViewtransfer);
        list.setSelector(R.drawable.list_item_selected);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // No adapter is set here; fillData attaches it in onResume, which always runs after
        // onCreate.
        list.setOnItemClickListener(mListItemclick);

        txferbtn = (Button)findViewById(R.id.navigatexfer);
        txferbtn.setOnClickListener(this);
        txfercancel = (Button)findViewById(R.id.xfercancel);
        txfercancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
            super.onResume();
            fillData();

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.navigatexfer: {
            if (InCallScreenFragment.getInstance() != null) {
                // The flag is set before parsing, so it stays set even if callID is not numeric
                // and only the error is logged.
                GUIController.setIsTransfer(true);
                try {
                    GUIController.setTransferrerID(Integer.parseInt(callID));
                } catch (NumberFormatException e) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                        RTCLogger.getLogger().error("Exception :: " + e.toString()); //No I18N
                    }
                }
                // Reached only while an in-call screen instance exists, and the message is passed
                // on only if MainActivity has an instance.
                Message msg = Message.obtain();
                msg.what = 5;
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().sendData(msg);
                }
            }
            finish();
            break;
        }
        // Closes the screen without touching GUIController or the native queue.
        case R.id.xfercancel: {
            finish();
            break;
        }
        }
    }
    private void fillData() {
            // The first resume builds the adapter, whose constructor fills it; later resumes
            // refill the same object in place.
            if (this.madapter == null) {
                    this.madapter = new XferAdapter();
            } else {
                    this.madapter.fill();
            }
            // Set again on every resume so the ListView reads the refilled list and its new count.
            list.setAdapter(this.madapter);
    }
    public class XferAdapter extends BaseAdapter {
        /**
         * Initialised at its declaration, before the constructor body calls fill, so fill always
         * has a list to add to.
         */
        ArrayList<String> Idlists = new ArrayList<>();
        public XferAdapter() {
            fill();
        }
        public void fill() {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("Constructing.. for CALL ID :: " + callID); //No I18N
            }
            // Clearing first stops repeated fills on each resume from duplicating ids.
            if (Idlists != null) {
                Idlists.clear();
            }
            Vector tempList = GUIController.getCallIDVec();
            if (tempList != null) {
                int size = tempList.size();
                for (int i = 0; i < size; i++) {
                    // The comparison ignores case. For example, callID "3" with the vector ["3",
                    // "7", "9"] gives rows for "7" and "9".
                    if (!callID.equalsIgnoreCase((String) tempList.get(i))) {
                        Idlists.add((String) tempList.get(i));
                    }
                }
            }
        }


        @Override
        public int getCount() {
                if (Idlists == null) {
                    return 0;
                } else {
                return Idlists.size();
                }
        }

        @Override
        public Object getItem(int pos) {
                return null;
        }

        /**
         * Used by the row click listener to turn a tapped position back into a call id, since
         * getItem returns null.
         */
        public String getCallID(int pos) {
            return Idlists.get(pos);
        }
        @Override
        public long getItemId(int arg0) {
                return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("position.." + position); //No I18N
            }
            TextView uirName;
            TextView uirNumber;

            LayoutInflater inflater = LayoutInflater.from(ZaldeRelContextProvider.getContext());
            if (view ==  null) {
                view = inflater.inflate(R.layout.announcexfer_listing_item_single_row_old, null);
            }
            uirName = (TextView) view.findViewById(R.id.xfername);
            uirNumber = (TextView) view.findViewById(R.id.xfernumber);
            String clid = Idlists.get(position);
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("clid.." + clid); //No I18N
            }
            // A row is written only when its id is non-empty and guiLines_ has a line for it.
            if (clid.length() > 0 && GUIController.guiLines_.get(clid) != null) {
                String number = GUIController.guiLines_.get(clid).number_;
                if (GUIController.guiLines_.get(clid).name_.length() > 0) {
                    String name = GUIController.guiLines_.get(clid).name_;
                    uirName.setText(name);
                    uirName.setTextColor(Color.BLACK);
                } else {
                    uirName.setText(number);
                    uirName.setTextColor(Color.BLACK);
                }
                uirNumber.setText(number);
                uirNumber.setTextColor(Color.GRAY);
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
        }


    }
    AdapterView.OnItemClickListener mListItemclick = new AdapterView.OnItemClickListener() { //Responsible to do various action after tapping on a particular row.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
                    // arg2 is the tapped position in Idlists, in the same order the adapter drew
                    // the rows.
                    String callID1 = madapter.getCallID(arg2);
                    initiateXfer(callID1);
            }
        };

    private void initiateXfer(String callID1) {
        // An empty id does nothing and keeps the screen open.
        if (callID1.length() > 0) {
            GUIMessage msg = new GUIMessage();
            msg.mKeyCode = 19;
            // Both ids are parsed before queueing, so a non-numeric id throws
            // NumberFormatException here and nothing is queued.
            msg.mCallId = Integer.parseInt(callID);
            msg.mTransferCallId = Integer.parseInt(callID1);
            msg.mEvent = 350;
            NativeInterface.getObject().addToQueue(msg);

            GUILine destLine = GUIController.guiLines_.get(callID1);

            GUILine transLine = null;
            transLine = GUIController.guiLines_.get(callID);
            // The toast shows both numbers only when both lines exist; the message is queued
            // either way.
            if (destLine != null && transLine != null) {
                CommonUtils
                        .displayToast("Transfer ( " + transLine.number_ + ") towards (" + destLine.number_ + ")"); //No I18N
            }
            finish();
        }
    }

}
