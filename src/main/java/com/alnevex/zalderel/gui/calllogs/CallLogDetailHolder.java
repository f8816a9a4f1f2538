package com.alnevex.zalderel.gui.calllogs;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Class to hold the call log detail information of a call log row
 */
public class CallLogDetailHolder {

	/** Photo */
	private Bitmap photo_ = null;

	/** Name of the holder */
	private String name_ = "";

	/** Phone number of the holder */
	private String number_ = "";

	/** Call log details of the holder */
	private ArrayList<String> dateCallLog_;
	/**
	 * dateCallLog_, types_, callLogTime_ and callLogIDs_ run in parallel, newest entry at index 0;
	 * the add...AtTop methods must be called together to keep them aligned.
	 */
	private ArrayList<Integer> types_;
	private ArrayList<String> callLogTime_;

        /**
         * ID of the CalLog record
         */
        private ArrayList<Long> callLogIDs_;

	/** Number of occurrences of the call log */
	private int occurence_;

	/** Call type of the latest call log entry */
	private int callTypeFinal_;

	/** If the call log can be selected */
	private boolean selectable_ = true;

    /** If the call log item is checked in edit mode*/
	private boolean isChecked = false;

	/**
	 * Constructor to initialize the fields
	 * 
	 * @param name
	 *            is of type String
	 * @param number
	 *            is of type String
	 * @param dateCallLog
	 *            is of type ArrayList<String>
	 * @param time
	 *            is of type ArrayList<String>
	 * @param occurence
	 *            is of type int
	 * @param callType
	 *            is of type ArrayList<Integer>
	 * @param callLogIds
	 *            is of type ArrayList<Long>
	 */
	public CallLogDetailHolder(String name, String number,
			ArrayList<String> dateCallLog, ArrayList<String> time,
			int occurence, ArrayList<Integer> callType, ArrayList<Long> callLogIds) {
		// The lists are stored as given, not copied, so changes made through the caller's
		// references show up here.
		name_ = name;
		number_ = number;
		callLogTime_ = time;
		dateCallLog_ = dateCallLog;
		occurence_ = occurence;
		types_ = callType;
                callLogIDs_ = callLogIds;
		// callType must be non-null and non-empty, or construction throws; the final type starts
		// as the newest entry.
		callTypeFinal_ = types_.get(0);
		isChecked = false;
	}

	/**
	 * Function to return photo
	 * 
	 * @return Bitmap
	 */
	public Bitmap getPhoto() {
		return photo_;
	}

	/**
	 * Function to set photo
	 * 
	 * @param photo
	 *            is of type Bitmap
	 */
	public void setPhoto(Bitmap photo) {
		this.photo_ = photo;
	}

	/**
	 * Function to return status of selectable
	 * 
	 * @return boolean
	 */
	public boolean isSelectable() {
		return selectable_;
	}

	/**
	 * Function to set selectable
	 * 
	 * @param selectable
	 *            is of type boolean
	 */
	public void setSelectable(boolean selectable) {
		this.selectable_ = selectable;
	}

	/**
	 * Function to return Name
	 * 
	 * @return String
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Function to set Name
	 * 
	 * @param name
	 *            is of type String
	 */
	public void setName(String name) {
		this.name_ = name;
	}

	/**
	 * Function to return Number
	 * 
	 * @return String
	 */
	public String getNum() {
		return number_;
	}

	/**
	 * Function to set Number
	 * 
	 * @param number
	 *            is of type String
	 */
	public void setNumber(String number) {
		this.number_ = number;
	}

	/**
	 * Function to set Date
	 * 
	 * @param date
	 *            is of type ArrayList<String>
	 */
	public void setDate(ArrayList<String> date) {
		this.dateCallLog_ = date;
	}

	/**
	 * Function to add Date in the top
	 * 
	 * @param date
	 *            is of type String
	 */
	public void addDateAtTop(String date) {
		// dateCallLog_ must be non-null; older entries shift up by one index.
		this.dateCallLog_.add(0, date);
	}

	/**
	 * Function to return Date
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getDate() {
		return dateCallLog_;
	}

	/**
	 * Function to return call log times
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getTime() {
		return callLogTime_;
	}

	/**
	 * Function to set CallType
	 * 
	 * @param callType
	 *            is of type ArrayList<Integer>
	 */
	public void setTypes(ArrayList<Integer> callType) {
		this.types_ = callType;
	}

	/**
	 * Function to add call type in the top
	 * 
	 * @param callType
	 *            is of type int
	 */
	public void addTypeAtTop(int callType) {
		// callTypeFinal_ is not updated here; call setFinalCallLogType to keep it matching the
		// newest type.
		this.types_.add(0, callType);
	}

	/**
	 * Function to return call type
	 * 
	 * @return ArrayList<Integer>
	 */
	public ArrayList<Integer> getTypes() {
		return types_;
	}

	/**
	 * Function to set dataTime
	 * 
	 * @param dateTime
	 *            is of type ArrayList<String>
	 */
	public void setTime(ArrayList<String> dateTime) {
		this.callLogTime_ = dateTime;
	}

	/**
	 * Function to add time in the top
	 * 
	 * @param time
	 *            is of type String
	 */
	public void addTimeAtTop(String time) {
		this.callLogTime_.add(0, time);
	}

	/**
	 * Function to set Final CallLog type
	 * 
	 * @param finalCallLogType
	 *            is of type int
	 */
	public void setFinalCallLogType(int finalCallLogType) {
		this.callTypeFinal_ = finalCallLogType;
	}

	/**
	 * Function to return Final CallLog type
	 * 
	 * @return int
	 */
	public int getFinalCallLogType() {
		return callTypeFinal_;
	}

	/**
	 * Function to set call log occurrence
	 * 
	 * @param occurence
	 *            is of type int
	 */
	public void setcallLogOccurence(int occurence) {

		// Set independently of the list sizes; nothing here keeps the two in step.
		this.occurence_ = occurence;
	}

	/**
	 * Function to return call log occurrence
	 * 
	 * @return int
	 */
	public int getCallLogOccurence() {

		return this.occurence_;
	}

        public void setCallLogIds(ArrayList<Long> callLogIds)
        {
          callLogIDs_ = callLogIds;
        }

            public void addIdAtTop(Long idValue)
            {
              // callLogIDs_ must be non-null; the new ID goes at index 0 to line up with the other
              // lists.
              callLogIDs_.add(0,idValue);
            }
            public ArrayList<Long> getCallLogIds()
        {
          return callLogIDs_;
        }

	/**
	 * To get the check status of each item in EditMode.
	 * @return
	 */
    public boolean isChecked() {
        return isChecked;
    }

	/**
	 * For marking/Unmarking each item in Edit Mode.
	 * @param isChecked
	 */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
