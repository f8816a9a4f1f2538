package com.alnevex.zalderel.gui.calllogs;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Groups call logs into one entry per run of consecutive calls from the same number. The grouping
 * state is kept in fields, and getCallLogs does not reset it at the start.
 */
public class CallLogProcessorAndOrganiser
{
    ArrayList<String> callLogDateList_ = new ArrayList<String>();
    ArrayList<String> callLogTimeList_ = new ArrayList<String>();
    ArrayList<Integer> callLogType_    = new ArrayList<Integer>();
    ArrayList<Long> callLogId_         = new ArrayList<Long>();
    
    ArrayList<CallLogDetailHolder> callList_;
    String         callerName_        = "";
    String         callerPhoneNumber_ = "";
    int            callLogOccurence_  = 1;
    int            counter_           = 1;
    
    /**
     * Returns one holder per run of consecutive logs with equal numbers, in input order. For
     * example, numbers A, A, B, A give three entries with occurrence counts 2, 1 and 1. A null
     * logs gives an empty list. When isMissedCallSelected is set, only logs with raw type 0 are
     * used.
     */
    public ArrayList<CallLogDetailHolder> getCallLogs(ArrayList<CallLog> logs, boolean isMissedCallSelected)
    {
        ArrayList<CallLogDetailHolder> callList;
        
        try
        {
            callList = new ArrayList<CallLogDetailHolder>();
            
            callList_ = callList;
            /**
             * Revised call type of the last processed log, -1 while no log
             * has been processed. When only missed calls are selected, the
             * last group is added only if such a call was found.
             */

            int type = -1;
            /**
             * Consecutive calls from the same number are grouped into a
             * single entry which keeps the dates, durations, types, ids and
             * the number of occurrences of those calls.
             */

            String vnet = null, callerNumber = "";
            if (logs != null)
            {
                for (int iVal = 0; iVal < logs.size(); iVal++)
                {
                    int tempType = logs.get(iVal).getCallType();
                    if (isMissedCallSelected)
                    {
                        // This checks the raw type. Under this filter an unknown type is dropped,
                        // while without the filter the same log is kept and shown as type 0.
                        if (tempType != 0)
                            continue;
                    }
                    
                    Long callLogID = logs.get(iVal).getCallLogID();
                    
                    callerNumber = logs.get(iVal).getNumber();
                    vnet = logs.get(iVal).getName();
                    
                    type = getRevisedCallType(tempType);
                    
                    String convDate = convertDate(logs.get(iVal).getDate());
                    String convTime = convertTime((int) logs.get(iVal).getDuration());
                    
                    // Only the first log seen by this instance takes the else branch, because
                    // counter_ is only ever incremented. In this branch a null number makes equals
                    // throw, and the catch below returns the groups added so far.
                    if (counter_ != 1)
                    {
                        /**
                         * If the previous caller number is same as the current
                         * caller number, then those calls are same so need to
                         * be updated. The count feld is to be updated.
                         */
                        
                        if (callerNumber.equals(callerPhoneNumber_))
                        {
                            callLogDateList_.add(convDate);
                            callLogTimeList_.add(convTime);
                            callLogType_.add(type);
                            callLogId_.add(callLogID);
                            callLogOccurence_++;
                        }
                        else
                        { /**
                            * In this case, the caller number is different from
                            * that of the row above it i.e. previous caller
                            * number. So the content holder has to be added with
                            * the caller details (details mentioned above)
                            */
                            
                            callList_.add(new CallLogDetailHolder(callerName_, callerPhoneNumber_, callLogDateList_,
                                    callLogTimeList_, callLogOccurence_, callLogType_, callLogId_));
                            
                            // Start new lists for the current caller
                            callLogDateList_   = new ArrayList<String>();
                            callLogTimeList_   = new ArrayList<String>();
                            callLogType_       = new ArrayList<Integer>();
                            callLogId_         = new ArrayList<Long>();
                            
                            // The other parts are populated with current
                            // content.
                            callLogDateList_.add(convDate);
                            callLogTimeList_.add(convTime);
                            callLogType_.add(type);
                            callLogId_.add(callLogID);
                            callLogOccurence_ = 1;
                        }
                    }
                    else
                    {
                        callerName_ = vnet;
                        callerPhoneNumber_ = callerNumber;
                        callLogDateList_.add(convDate);
                        callLogTimeList_.add(convTime);
                        callLogType_.add(type);
                        callLogId_.add(callLogID);
                        callLogOccurence_ = 1;
                    }
                    
                    // This runs after both branches, so the next log is compared with this log's
                    // number. A group that closes takes the name of its last log.
                    callerName_ = vnet;
                    callerPhoneNumber_ = callerNumber;
                    counter_++;
                }
                
                /**
                 * This step is to add the last remaining caller details to the
                 * call list.
                 */
                
                if (isMissedCallSelected)
                {
                    // Under the missed-call filter, type is 0 exactly when at least one log
                    // passed, since only raw type 0 passes and it maps to 0.
                    if (type == 0)
                        callList_.add(new CallLogDetailHolder(vnet, callerNumber, callLogDateList_, callLogTimeList_,
                                callLogOccurence_, callLogType_, callLogId_));
                }
                else if (type != -1)
                {
                    // type stays -1 only when no log was processed, so an empty input adds no
                    // empty group. The name and number come from the last log, which belongs to
                    // this group.
                    callList_.add(new CallLogDetailHolder(vnet, callerNumber, callLogDateList_, callLogTimeList_,
                            callLogOccurence_, callLogType_, callLogId_));
                }
            }
        }
        catch (Exception e)
        {
            // Errors are only printed. The caller still gets callList_ with whatever was added
            // before the failure.
            e.printStackTrace();
        }
        return callList_;
    }
    
    /**
     * time24 is read as epoch milliseconds. It is formatted as a short date and a medium time, in
     * the default locale and time zone.
     */
    public static String convertDate(long time24)
    {
        Date date = new Date(time24);
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
    }
    
    /**
     * Formats seconds as HH:MM:SS, padding each part to two digits. 3725 gives 01:02:05. Hours do
     * not wrap, so 360000 gives 100:00:00.
     */
    public static String convertTime(int timeInSec)
    {
        String hours = Integer.toString(timeInSec / 3600);
        if (hours.length() == 1)
            hours = "0" + hours;
        String minutes = Integer.toString((timeInSec % 3600) / 60);
        if (minutes.length() == 1)
            minutes = "0" + minutes;
        String seconds = Integer.toString(timeInSec % 60);
        if (seconds.length() == 1)
            seconds = "0" + seconds;
        
        String conTime = hours + ":" + minutes + ":" + seconds;
        
        return conTime;
    }
    
    /**
     * Builds a holder for a single call with occurrence 1. Unlike getCallLogs, it stores the raw
     * call type, not the revised one.
     */
    public static CallLogDetailHolder fillCallLogDetails(CallLog cl)
    {
        CallLogDetailHolder cd;
        
        ArrayList<String> callLogDateList_ = new ArrayList<String>();
        ArrayList<String> callLogTimeList_ = new ArrayList<String>();
        ArrayList<Integer> callLogType_    = new ArrayList<Integer>();
        ArrayList<Long> callLogId_         = new ArrayList<Long>();
        
        callLogDateList_.add(convertDate(cl.getDate()));
        // The duration is narrowed to int before formatting.
        callLogTimeList_.add(convertTime((int) cl.getDuration()));
        callLogType_.add(cl.getCallType());
        callLogId_.add(cl.getCallLogID());
        cd = new CallLogDetailHolder(cl.getName(), cl.getNumber(), callLogDateList_, callLogTimeList_, 1, callLogType_,
                callLogId_);
        
        return cd;
    }
    
    /**
     * Keeps types 0, 1 and 2 and maps every other value to 0.
     */
    private int getRevisedCallType(int callType)
    {
        int revisedType;
        switch (callType)
        {
            case 0:
                revisedType = 0;
                break;
                
            case 1:
                revisedType = 1;
                break;
                
            case 2:
                revisedType = 2;
                break;
                
            default:
                revisedType = 0;
        }
        
        return revisedType;
    }
}
