/*
 * Runs a state machine for moving, fetching, holding, unholding and transferring calls. The public
 * start methods send a call-state event through ClientServiceManager, set currState_ and
 * prevState_ to a busy state and start a timer. Replies and timer expiries come back through
 * handleEvent, which drops stale timers and calls the handler for currState_. Those handlers post
 * numeric events to the CoreEngine core queue and usually return to INITIALIZED or NOT_INITIALIZED
 * through setDefaultState. setDefaultState leaves prevState_ alone, so replies that arrive later
 * are still matched to the last operation, and two mid-call line slots map remote numbers to
 * per-line timers.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.util.Vector;

class DeviceMobilityHandler 
{
	/**
	 * Consecutive codes starting at 0, so NOT_INITIALIZED is 1. currState_ holds one of them and
	 * handleEvent switches on it.
	 */
	interface State
	{
		int INITIALIZED = 0;
		int NOT_INITIALIZED = (INITIALIZED + 1);
		int FETCHING_CALL = (NOT_INITIALIZED + 1);
		int MOVING_CALL = (FETCHING_CALL + 1);
		int CANCELLING = (MOVING_CALL + 1);
		int HOLDING_CALL = (CANCELLING + 1);
		int UNHOLDING_CALL = (HOLDING_CALL + 1);
		int TRANSFERING_CALL = (UNHOLDING_CALL + 1);
	}

	interface Error
	{
		int BAD_REQUEST = 400;
		int USER_NOT_FOUND = 404;
		int USER_BUSY = 486;
		int SERVER_ERROR = 500;
		int NOT_ALLOWED = 701;
		int NO_CALL_FOR_RETRIEVAL = 702;
		int DM_IN_PROGRESS = 703;
	}

	private SipManager sipManager_;
	/**
	 * Chooses which process*State handler gets each event. Only setCurrentState writes it.
	 */
	private int currState_;
	/**
	 * Written only by the five start methods. setDefaultState never resets it, so idle and
	 * cancelling handlers use it to pick which operation a late reply belongs to.
	 */
	private int prevState_;
	/**
	 * Copied into every event posted by the int-reason overload of sendEventToCore. Only moveCall
	 * sets it, and only for a call of type 101, so otherwise it stays 0.
	 */
	private int lastCallId_;
	/**
	 * ID of the pending timer from startDMTimer, where 0 means none is pending. handleEvent drops
	 * any event 901 whose ID does not match.
	 */
	private long timerID_;
	private String contactName_;
	private String phoneNumber_;
	/**
	 * Size of midCallLines_ and the bound for the slot searches. handleEvent also reads LINE_ONE
	 * and LINE_TWO directly, so it assumes exactly two slots.
	 */
	final int MID_CALL_LINES_SUPPORTED = 2;
	final int LINE_ONE = 0;
	final int LINE_TWO = 1;

	/**
	 * One mid-call slot. getLineNumber matches phoneNumber only while isLineInUse_ is true, and a
	 * timerID of 0 means no mid-call timer is tied to the slot.
	 */
	class MidCallLineInfo
	{
		public String phoneNumber = "";
		public String name = "";
		public boolean isLineInUse_ = false;
		public long timerID = 0;

		/**
		 * Puts the slot back to free with no timer, so getFreeLine can hand it out again.
		 */
		public void clearLine() 
		{
			if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Mid Call : Clear Line");
			phoneNumber = "";
			name = "";
			isLineInUse_ = false;
			timerID = 0;
		}

	}

	private MidCallLineInfo midCallLines_[] = null;

	/**
	 * Starts in NOT_INITIALIZED with no pending timer. The loop allocates both slots, because the
	 * slot lookups dereference every entry.
	 */
	DeviceMobilityHandler(SipManager sipMgr) 
	{
		sipManager_ = sipMgr;
		currState_ = State.NOT_INITIALIZED;
		prevState_ = State.NOT_INITIALIZED;
		lastCallId_ = 0;
		timerID_ = 0;
		contactName_ = "";
		phoneNumber_ = "";
		midCallLines_ = new MidCallLineInfo[MID_CALL_LINES_SUPPORTED];
		for(int i=0; i<MID_CALL_LINES_SUPPORTED; i++)
		{
			midCallLines_[i] = new MidCallLineInfo();
			midCallLines_[i].phoneNumber = "";
			midCallLines_[i].name = "";
		}
		return;
	}

	/**
	 * Every return to idle goes through here. Both SipManager checks must pass to reach
	 * INITIALIZED with event 800; otherwise the state becomes NOT_INITIALIZED with event 801.
	 */
	private void setDefaultState()
	{
		if ((sipManager_.isSubscriberActive() == true) &&
				(sipManager_.isNotifierActive() == true) )
		{
			setCurrentState(State.INITIALIZED);
			sendEventToCore(800, 0);
		}
		else
		{
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(801, 0);
		}
	}

	private void setCurrentState(int state)
	{
		currState_ = state;
		return;
	}

	int getCurrentState()
	{
		return currState_;
	}

	private void setPrevState(int state)
	{
		prevState_ = state;
		return;
	}


	/**
	 * Returns the text before the first '@', or the whole string when there is none. For example
	 * "1234@host" gives "1234" and "1234" gives "1234". uri must not be null.
	 */
	private String getNumberFromURI(String uri)
	{
		String number = "";
		int domainindex = uri.indexOf('@');		           
		if (domainindex >= 0)
		{
			try
			{
				number = uri.substring(0, domainindex);
				if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write(number);
			}
			catch(Exception e)
			{
				if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getNumberFromURI parseFromHeader e :: " + e.toString());
			}
		}
		else
			number = uri;
        return number;	
	}
	
	/**
	 * Returns a two-element Vector with the number at index 0 and the name at index 1, as last
	 * saved. Both are "" until something is saved.
	 */
	Vector getMovedCallInfo()
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("getMovedCallInfo Number :: " + phoneNumber_ + ", Name :: " + contactName_);
		Vector movedCallInfo = new Vector(2);
		movedCallInfo.insertElementAt(phoneNumber_, 0);
		movedCallInfo.insertElementAt(contactName_, 1);
		return movedCallInfo;
	}

	/**
	 * Replaces number and name together, but only when number is non-null. A null name is stored
	 * as given.
	 */
	private void setMovedCallInfo(String number, String name)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("setMovedCallInfo number :: " + number + " name :: " + name);
		if (number != null)
		{
			phoneNumber_ = number;
			contactName_ = name;
		}
		return;
	}

	/**
	 * Updates only the number and keeps the saved name. The raw input is compared with the stored,
	 * already stripped number. For example, stored "1234" and input "1234@host" differ, so the
	 * input is stripped and "1234" is written again.
	 */
	private void setMovedCallInfo(String number)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("setMovedCallInfo :: " + number);
		if(number != null )
		{
			if ((phoneNumber_ == null) || (phoneNumber_.equals(number) == false) )
				phoneNumber_ = getNumberFromURI(number);
		}
		return;
	}

	/**
	 * Builds a fresh message that carries lastCallId_ and the reason. The message is dropped
	 * without notice when the core queue does not exist yet.
	 */
	private void sendEventToCore(int event, int reason)
	{
		if(CoreEngine.messageQueue_CORE != null)
		{
			RequestData msg = new RequestData();
			msg.event_ = event;
			msg.callID_ = lastCallId_;
			msg.callDisconnectReasonCode_ = reason;
			CoreEngine.messageQueue_CORE.putMessage(msg);
		}	
		return;
	}

	/**
	 * Carries only the number and line number from request, for line-oriented events. Callers pass
	 * null when no line is known, as the 409 branches do, and callID_ and the reason code are not
	 * set here.
	 */
	private void sendEventToCore(int event, RequestData request)
	{
		if(CoreEngine.messageQueue_CORE != null)
		{
			RequestData msg = new RequestData();
			msg.event_ = event;
			if(request != null)
			{
				msg.number_ = request.number_;
				msg.lineNumber_ = request.lineNumber_;
			}
			CoreEngine.messageQueue_CORE.putMessage(msg);
		}
		return;
	}

	/**
	 * Rewrites timer expiries into state events before dispatching on currState_. The request
	 * object itself is changed (event_, and later lineNumber_) and may be forwarded to the core as
	 * it is.
	 */
	void handleEvent(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("handleEvent Curr State :: " + currState_ + 
					", Prev State :: " + prevState_ + ", Event :: " + request.event_ + 
					", SS Event : " + request.ssEvent_ + ", Number :: " + request.number_);
		}
		// A fired timer is only handled if it is the one currently pending
		if (request.event_ == 901)
		{
			// timerID_ is cleared before the rewrite to 810, so a second delivery of the same
			// timer ID is dropped.
			if ((timerID_ != 0) && (timerID_ == request.timerID_) )
			{
				timerID_ = 0;
				request.event_ = 810;
			}
			else
			{
				if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("TimerID not matched");
				return;
			}
		}
		// A mid-call expiry counts only when its ID matches one slot's timerID. It becomes 832,
		// and the handlers find the slot again through request.number_, not through the timer ID.
		if (request.event_ == 906)
		{
			if ((midCallLines_[LINE_ONE].timerID != 0) || (midCallLines_[LINE_TWO].timerID != 0) )
			{
				if ((midCallLines_[LINE_ONE].timerID != request.timerID_) && 
						(midCallLines_[LINE_TWO].timerID != request.timerID_) )
				{
					return;
				}
				else
				{
					if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Timer fired");
					request.event_ = 832;
				}
			}
			else
			{
				if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("TimerID not set");
				return;
			}

		}
		// Unknown states fall to default, so the event is ignored.
		switch(currState_)
		{
		case State.INITIALIZED:
			processInitState(request);
			break;

		case State.NOT_INITIALIZED:
			processUnInitState(request);
			break;

		case State.FETCHING_CALL:
			processFetchingState(request);
			break;

		case State.MOVING_CALL:
			processMovingState(request);
			break;
		case State.CANCELLING:
			processCancellingState(request);
			break;
		case State.HOLDING_CALL:
			processHoldingState(request);
			break;
		case State.UNHOLDING_CALL:
			processUnHoldingState(request);
			break;
		case State.TRANSFERING_CALL:
			processTransferingState(request);
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Idle handler. 406 and 408 post 800 again without a state change, 407 and 409 drop to
	 * NOT_INITIALIZED, and 410 carries a sub-code in ssEvent_.
	 */
	private void processInitState(RequestData request)	
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processInitState :: " + request.event_);
		switch(request.event_)
		{
		case 406:
		case 408:
			sendEventToCore(800, 0);
			break;
		case 407:
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(801, 0);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			case 224:
				setMovedCallInfo(request.number_);
				sendEventToCore(804, 0);
				break;
			case 223:
				sendEventToCore(805, 0);
				break;
			case 222:
				// prevState_ chooses between 806 and 807. After a hold, unhold or transfer, or
				// before any operation, nothing is posted.
				if (prevState_ == State.MOVING_CALL)
					sendEventToCore(806, request.callDisconnectReasonCode_);
				else if (prevState_ == State.FETCHING_CALL) 
					sendEventToCore(807, request.callDisconnectReasonCode_);
				break;
			case 251:
			{
				// Reuses the slot already bound to this number, or else claims a free one. If both
				// slots hold other numbers, lineNumber_ keeps the value the request arrived with,
				// and 825 is still posted.
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					setLine(line, request.number_);
					request.lineNumber_ = line;
				}
				else
				{
					line = getFreeLine();
					if(line != -1)
					{
						setLine(line, request.number_);
						request.lineNumber_ = line;
					}
				}
				sendEventToCore(825, request);
				break;
			}
			case 252:
				sendEventToCore(827, request);
				break;
			case 253:
			{
				// Only numbers already bound to a slot are reported, as 822 then 826. Zeroing the
				// slot's timerID stops its pending timer from matching in handleEvent.
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(822, request);
					sendEventToCore(826, request);
					midCallLines_[line].timerID = 0;
				}
				break;
			}
			case 257:
			{
				// Frees the slot completely so getFreeLine can reuse it. Numbers with no slot are
				// ignored.
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].clearLine();
					sendEventToCore(833, request);
				}
			}
			break;
			default:
				break;

			}	
			break;
		case 832:
		{
			// Mid-call timeout for a known line: posts 831 and zeroes the slot's timer, staying in
			// INITIALIZED.
			int line = getLineNumber(request.number_);
			if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].timerID = 0;
					sendEventToCore(831, request);
				}
			break;
		}
		default:
			break;
		}

		return;
	}

	/**
	 * Handler used while SipManager is not ready. 406, 408 and 410 first move to INITIALIZED with
	 * 800 once both checks pass, so one 410 can post 800 and then its own sub-event.
	 */
	private void processUnInitState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processUnInitState :: " + request.event_);
		switch(request.event_)
		{
		case 406:
		case 408:
			if ( sipManager_.isSubscriberActive() && sipManager_.isNotifierActive()) {
				setCurrentState(State.INITIALIZED);
				sendEventToCore(800, 0);
			}
			break;
		case 407:
		case 409:
			sendEventToCore(801, 0);
			break;
		case 410:
			// This promotion happens before the sub-event switch. The setDefaultState calls below
			// may therefore post 800 a second time.
			if ( sipManager_.isSubscriberActive() && sipManager_.isNotifierActive()) {
				setCurrentState(State.INITIALIZED);
				sendEventToCore(800, 0);
			}
			switch(request.ssEvent_)
			{
			case 221:
				sendEventToCore(802, 0);
				break;
			case 224:
				setMovedCallInfo(request.number_);
				sendEventToCore(804, 0);
				break;
			case 223:
				sendEventToCore(805, 0);
				break;
			case 222:
				if (prevState_ == State.MOVING_CALL)
					sendEventToCore(806, request.callDisconnectReasonCode_);
				else if (prevState_ == State.FETCHING_CALL) 
					sendEventToCore(807, request.callDisconnectReasonCode_);
				break;
			case 251:
			{
				// A hold reply here is reported only when a hold was the last operation started.
				// The unhold and transfer cases below follow the same rule with their own
				// prevState_.
				if (prevState_ == State.HOLDING_CALL)
				{
					sendEventToCore(822, request);
					setDefaultState();
				}		
				break;
			}
			case 253:
			{
				if (prevState_ == State.UNHOLDING_CALL)
				{
					sendEventToCore(823, request);
					setDefaultState();
				}
				break;
			}
			case 252:
			{
				if (prevState_ == State.TRANSFERING_CALL)
				{
					sendEventToCore(824, request);
					setDefaultState();
				}
				break;
			}
			case 257:
			{
				// Unlike the other sub-events, this one returns to the default state even when no
				// slot matches the number.
				int lineNumber = getLineNumber(request.number_);
				if(lineNumber != -1)
				{
					request.lineNumber_ = lineNumber;
					midCallLines_[lineNumber].clearLine();
					sendEventToCore(833, request);
				}
				setDefaultState();
				break;
			}
			default:
				break;
			}	
			break;
		case 832:
		{
			// Timeout for a known line; the state is not changed.
			int line = getLineNumber(request.number_);
			if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].timerID = 0;
					sendEventToCore(831, request);
				}
			break;
		}
		default:
			break;
		}
		return;

	}

	/**
	 * A fetch is pending. On 409 the fetch failure 807 is posted before 801. The pending timer
	 * stays set, and its later 810 reaches processUnInitState, which has no case for it.
	 */
	private void processFetchingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processFetchingState :: " + request.event_);
		switch(request.event_)
		{
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(807, 0);
			sendEventToCore(801, 0);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			// Completion posts 803. Every ending below returns through setDefaultState, which
			// posts 800 or 801 after the fetch result.
			case 221:
				sendEventToCore(803, 0);
				setDefaultState();
				break;
			case 222:
				sendEventToCore(807, request.callDisconnectReasonCode_);
				setDefaultState();
				break;
			case 223:
				sendEventToCore(807, 0);
				sendEventToCore(805, 0);
				setDefaultState();
				break;
			case 224:
				// Only the saved number is updated. No event is posted and the fetch stays
				// pending.
				setMovedCallInfo(request.number_);
				break;
			default:
				break;
			}	
			break;
		// The timer is left running, so its 810 later ends the CANCELLING state.
		case 620:
			sendEventToCore(807, 0);
			setCurrentState(State.CANCELLING);
			break;
		case 810:
			// The timer ran out before any reply; 809 is posted.
			sendEventToCore(809, 0);
			setDefaultState();
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Same shape as fetching but with the move events 802, 806 and 808. Sub-events 224 and 223
	 * post 804 and 805 without leaving MOVING_CALL.
	 */
	private void processMovingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processMovingState :: " + request.event_);
		switch(request.event_)
		{
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(806, 0);
			sendEventToCore(801, 0);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			case 221:
				sendEventToCore(802, 0);
				setDefaultState();
				break;
			case 224:
				setMovedCallInfo(request.number_);
				sendEventToCore(804, 0);
				break;
			case 222:
				sendEventToCore(806, request.callDisconnectReasonCode_);
				setDefaultState();
				break;
			case 223:
				sendEventToCore(805, 0);
				break;
			default:
				break;
			}	
			break;
		case 620:
			sendEventToCore(806, 0);
			setCurrentState(State.CANCELLING);
			break;
		case 810:
			sendEventToCore(808, 0);
			setDefaultState();
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Waits for the final reply after a cancel. For 221, prevState_ chooses 802 or 803; with any
	 * other prevState_ nothing is posted and the state holds until the timer's 810.
	 */
	private void processCancellingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processCancellingState :: " + request.event_);
		switch(request.event_)
		{
		case 410:
			switch(request.ssEvent_)
			{
			case 221:
				if (prevState_ == State.MOVING_CALL)
				{
					sendEventToCore(802, 0);
					setDefaultState();
				}
				else if(prevState_ == State.FETCHING_CALL)
				{
					sendEventToCore(803, 0);
					setDefaultState();
				}
				break;
			case 224:
				setMovedCallInfo(request.number_);
				sendEventToCore(804, 0);
				break;
			case 222:
				// Unlike 221, this sub-event always returns to the default state, whatever
				// prevState_ is.
				if (prevState_ == State.MOVING_CALL)
					sendEventToCore(806, request.callDisconnectReasonCode_);
				else if(prevState_ == State.FETCHING_CALL)
					sendEventToCore(807, request.callDisconnectReasonCode_);
				setDefaultState();
				break;
			case 223:
				sendEventToCore(805, 0);
				break;
			default:
				break;
			}	
			break;
		case 810:
			// Timer expiry ends the cancel with no event of its own. setDefaultState still posts
			// 800 or 801.
			setDefaultState();
			break;
		default:
			break;
		}
		return;
	}
	
	/**
	 * A hold is pending. 409 posts 828 then 821 with no number. Each line sub-event except 252
	 * returns to the default state, and 252 posts 827 while staying in HOLDING_CALL.
	 */
	private void processHoldingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processHoldingState :: Event " + request.event_ + " SSEvent : " + request.ssEvent_ + " Number : " + request.number_);
		switch(request.event_)
		{
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(828, null);
			sendEventToCore(821, null);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			case 251:
			{
				// A known line is reported as 823 then 825 and its timer is zeroed. An unknown
				// number is only bound to a free slot, and no event is posted in that branch.
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(823, request);
					sendEventToCore(825, request);
					midCallLines_[line].timerID = 0;
				}
				else
				{
					line = getFreeLine();
					if(line != -1)
					{
						setLine(line, request.number_);
						request.lineNumber_ = line;
					}
				}
				setDefaultState();
				break;
			}
			case 252:
				sendEventToCore(827, request);
				break;
			case 253:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(822, request);
					sendEventToCore(826, request);
					midCallLines_[line].timerID = 0;
				}
				setDefaultState();
				break;
			}
			case 257:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].clearLine();
					sendEventToCore(833, request);
				}
				setDefaultState();
				break;
			}			
			default:
				break;
			}	
			break;
		case 832:
		{
			// Timeout reports 831 only for a known line, but the state returns to default even
			// when the number has no slot.
			int line = getLineNumber(request.number_);
			if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].timerID = 0;
					sendEventToCore(831, request);
				}
			setDefaultState();
			break;
		}
		default:
			break;
		}
		return;
	}
	/**
	 * Mirrors processHoldingState for an unhold. The only difference is that 409 reports 829.
	 */
	private void processUnHoldingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processUnHoldingState :: Event " + request.event_ + " SSEvent : " + request.ssEvent_ + " Number : " + request.number_);
		switch(request.event_)
		{
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(829, null);
			sendEventToCore(821, null);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			case 251:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(823, request);
					sendEventToCore(825, request);
					midCallLines_[line].timerID = 0;
				}
				else
				{
					line = getFreeLine();
					if(line != -1)
					{
						setLine(line, request.number_);
						request.lineNumber_ = line;
					}
				}
				setDefaultState();
				break;
			}
			case 252:
				sendEventToCore(827, request);
				break;
			case 253:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(822, request);
					sendEventToCore(826, request);
					midCallLines_[line].timerID = 0;
				}
				setDefaultState();
				break;
			}
			case 257:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].clearLine();
					sendEventToCore(833, request);
				}
				setDefaultState();
				break;
			}
			default:
				break;
			}	
			break;	
		case 832:
		{
			int line = getLineNumber(request.number_);
			if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].timerID = 0;
					sendEventToCore(831, request);
				}
			setDefaultState();
			break;
		}
		default:
			break;
		}
		return;
	}
	
	/**
	 * Mirrors the hold handler for a transfer, with 830 on 409. Here 251 posts only 825 and 253
	 * only 826, without the 823 or 822 that the hold handlers add.
	 */
	private void processTransferingState(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processTransferingState :: Event " + request.event_ + " SSEvent : " + request.ssEvent_ + " Number : " + request.number_);
		switch(request.event_)
		{
		case 409:
			setCurrentState(State.NOT_INITIALIZED);
			sendEventToCore(830, null);
			sendEventToCore(821, null);
			break;
		case 410:
			switch(request.ssEvent_)
			{
			case 251:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(825, request);
					midCallLines_[line].timerID = 0;
				}
				else
				{
					line = getFreeLine();
					if(line != -1)
					{
						setLine(line, request.number_);
						request.lineNumber_ = line;
					}
				}
				setDefaultState();
				break;
			}
			case 252:
				sendEventToCore(827, request);
				break;
			case 253:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					sendEventToCore(826, request);
					midCallLines_[line].timerID = 0;
				}
				setDefaultState();
				break;
			}
			case 257:
			{
				int line = getLineNumber(request.number_);
				if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].clearLine();
					sendEventToCore(833, request);
				}
				setDefaultState();
				break;
			}
			default:
				break;
			}	
			break;
		case 832:
		{
			int line = getLineNumber(request.number_);
			if(line != -1)
				{
					request.lineNumber_ = line;
					midCallLines_[line].timerID = 0;
					sendEventToCore(831, request);
				}
			
			setDefaultState();
			break;
		}
		default:
			break;
		}
		return;
	}

	/**
	 * True only in INITIALIZED, so a new move is refused while any operation is pending.
	 */
	private boolean canMoveCall(CallData call)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("CurrentState :: " + currState_ + ", PrevState :: " + prevState_);
		
		boolean ret = false;

		switch(currState_)
		{
		case State.INITIALIZED:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Same rule as canMoveCall: a fetch can start only from INITIALIZED.
	 */
	private boolean canFetchCall()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("DeviceMobility::canFetchCall CurrentState :: " + currState_ + ", PrevState :: " + prevState_);
		
		boolean ret = false;

		switch(currState_)
		{
		case State.INITIALIZED:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Checked only while a fetch is pending. Call type 101 is matched against the
	 * SipAutoAnswerNumber setting and type 100 against AutoAnswerNumber, with
	 * LineManager.findSubstring. Any other type, a null number or another state gives false.
	 */
	boolean isCallForDM(RequestData req)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("DeviceMobility::isCallForDM Number :: " + req.number_ + ", SipAutoAnsNumber :: " + Config.getValue("SipAutoAnswerNumber"));
		
		boolean ret = false;

		switch(currState_)
		{
		case State.FETCHING_CALL:
			if(req.callType_ == 101)
			{
				if(req.number_ != null)
				{
					if (LineManager.findSubstring(Config.getValue("SipAutoAnswerNumber"), req.number_) == true)
					{
						ret  = true;
					}
				}

			}
			else if (req.callType_ == 100)
			{
				if(req.number_ != null)
				{
					if (LineManager.findSubstring(Config.getValue("AutoAnswerNumber"), req.number_) == true)
					{
						ret  = true;
					}
				}
			}
			break;
		default:
			break;
		}
		return ret;
	}

	boolean moveCall(CallData call, String destNumber)
	{
		boolean ret = false;

		// A leading '+' is swapped for the PlusAlias setting, or "00" when that is empty. For
		// example, "+4412" with no alias becomes "004412". destNumber must be non-empty because
		// charAt(0) is read first.
		if (destNumber.charAt(0) == '+')
		{
			String plusSignAlias = Config.getValue("PlusAlias");
			if(plusSignAlias.equals("")) 
				plusSignAlias = "00";
			destNumber = plusSignAlias + destNumber.substring(1);
		}
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("destNumber :: " + destNumber);
		
		// With a call, its number and name are saved, and the request is sent only for call type
		// 101, which also records the session handle. Any other type leaves ret false. With no
		// call, the same request is sent without saving caller info or a call ID.
		if ((canMoveCall(call) == true) && (call != null) )
		{
			setMovedCallInfo(call.phoneNumber, call.name);
			if(call.callType == 101)
			{
				try
				{

					ClientServiceData csData = new ClientServiceData();
					csData.iState = 220;
					csData.sDMNum = destNumber;
					ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
					lastCallId_ = call.getSessionHandle();
					ret = true;
				}
				catch(Exception e)
				{
					ret = false;
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Move Call e :: " + e.toString()); 
				}
			}
			
		}
		else if (canMoveCall(call) == true)
		{
			try
			{
				ClientServiceData csData = new ClientServiceData();
				csData.iState = 220;
				csData.sDMNum = destNumber;
				ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Move Call e :: " + e.toString()); 
			}
			
		}
		// Only a successful send moves the state and starts the timer whose 810 ends a move that
		// gets no reply.
		if (ret == true)
		{
			setCurrentState(State.MOVING_CALL);
			setPrevState(State.MOVING_CALL);
			startDMTimer();
		}
		return ret;
	}

	/**
	 * Sends the same 220 request with an empty number. On success, FETCHING_CALL lets isCallForDM
	 * recognise the incoming call and the timer bounds the wait.
	 */
	boolean fetchCall()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("DeviceMobility::fetchCall");
		
		boolean ret = false;

		if (canFetchCall() == true)
		{
			try
			{
				ClientServiceData csData = new ClientServiceData();
				csData.iState = 220;
				csData.sDMNum = "";  // For fetch call no path required
				ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Fetch Call e :: " + e.toString()); 
			}
		}
		if (ret == true)
		{
			setCurrentState(State.FETCHING_CALL);
			setPrevState(State.FETCHING_CALL);
			startDMTimer();
		}
		return ret;
	}

	/**
	 * Allowed only from INITIALIZED. Sends 254 for the number and starts a mid-call timer keyed on
	 * that number.
	 */
	boolean holdCall(String number)
	{
		boolean ret = false;
		if(isFeatureAvailable() == true)
		{
			try
			{
				ClientServiceData csData = new ClientServiceData();
				csData.iState = 254;
				csData.sDMNum = number;
				ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Hold Call e :: " + e.toString());
			}
			if (ret == true)
			{
				setCurrentState(State.HOLDING_CALL);
				setPrevState(State.HOLDING_CALL);
				startMidCallTimer(number);
			}
		}
		return ret;
	}
	
	/**
	 * Same flow as holdCall, using request 255 and UNHOLDING_CALL.
	 */
	boolean unHoldCall(String number)
	{
		boolean ret = false;
		if(isFeatureAvailable() == true)
		{
			try
			{
				ClientServiceData csData = new ClientServiceData();
				csData.iState = 255;
				csData.sDMNum = number;
				ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("UnnHold Call e :: " + e.toString());
			}
			if (ret == true)
			{
				setCurrentState(State.UNHOLDING_CALL);
				setPrevState(State.UNHOLDING_CALL);
				startMidCallTimer(number);
			}
		}
		return ret;
	}
	
	/**
	 * Sends 256 with both numbers. The mid-call timer is keyed on number, not on transferNumber.
	 */
	boolean transferCall(String number, String transferNumber)
	{
		boolean ret = false;
		if(isFeatureAvailable() == true)
		{
			try
			{
				ClientServiceData csData = new ClientServiceData();
				csData.iState = 256;
				csData.sDMNum = number;
				csData.sTransferNum = transferNumber;
				ClientServiceManager.sendCallStateEvent(csData.iState, csData.getContent());
				ret = true;
			}
			catch(Exception e)
			{
				ret = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Transfer Call e :: " + e.toString());
			}
			if (ret == true)
			{
				setCurrentState(State.TRANSFERING_CALL);
				setPrevState(State.TRANSFERING_CALL);
				startMidCallTimer(number);
			}
		}
		return ret;
	}
	
	
	/**
	 * Only INITIALIZED returns true. FETCHING_CALL and MOVING_CALL reach default and also give
	 * false.
	 */
	private boolean isFeatureAvailable()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isFeatureAvailable :: CurrentState :: " + currState_ +
					", PrevState :: " + prevState_);

		boolean ret = false;

		switch(currState_)
		{
		case State.INITIALIZED:
			ret = true;
			break;
		case State.NOT_INITIALIZED:
		case State.CANCELLING:
		case State.HOLDING_CALL:
		case State.UNHOLDING_CALL:
		case State.TRANSFERING_CALL:
			ret = false;
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * The timeout setting is read as seconds: for example, "30" gives 30000 ms. Integer.parseInt
	 * throws NumberFormatException on a non-numeric value. Overwriting timerID_ means any earlier
	 * timer's 901 no longer matches.
	 */
	private void startDMTimer()
	{
		RequestData req = new RequestData();
		req.event_ = 901;
		uMobilityTimer umobTimer = new uMobilityTimer (req,(Integer.parseInt(SipManager.getDMRequestTimeout())*1000));
		timerID_ = umobTimer.getID();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Start DMTimerId :: " + timerID_);
	}
	
	/**
	 * Fixed 32000 ms timeout. The number travels with event 906 so the handler can find the slot.
	 * If the number has no slot yet, the ID is not stored, and handleEvent accepts the expiry only
	 * if the ID matches a slot's timerID.
	 */
	private void startMidCallTimer(String number)
	{
		RequestData req = new RequestData();
		req.number_ = number;
		req.event_ = 906;
		uMobilityTimer uMobTimer  = new uMobilityTimer(req,32000);
		int lineNumber = getLineNumber(number);
		if(lineNumber != -1)
			midCallLines_[lineNumber].timerID = uMobTimer.getID();
	}
	
	/**
	 * Binds a slot to the number and clears its timer, leaving the slot's name unchanged.
	 */
	private void setLine(int lineNumber, String phoneNumber)
	{
		midCallLines_[lineNumber].phoneNumber = phoneNumber;
		midCallLines_[lineNumber].isLineInUse_ = true;
		midCallLines_[lineNumber].timerID = 0;
	}
	
	/**
	 * Returns the first in-use slot whose number equals phoneNumber, or -1. phoneNumber is
	 * dereferenced as soon as any slot is in use, so it must not be null then.
	 */
	private int getLineNumber(String phoneNumber)
	{
		int lineNumber = -1;
		for(int count = 0; count < MID_CALL_LINES_SUPPORTED; count++)
		{
			if(midCallLines_[count].isLineInUse_ == true)
			{
				if(phoneNumber.equals(midCallLines_[count].phoneNumber))
				{
					lineNumber = count;
					break;
				}
			}
		}
		return lineNumber;
	}

	/**
	 * Returns the lowest free index or -1 when both slots are busy. The slot is marked in use
	 * here, before the caller binds a number with setLine.
	 */
	private int getFreeLine()
	{
		int lineNumber = -1;
		for(int count = 0; count < MID_CALL_LINES_SUPPORTED; count++)
		{
			if(midCallLines_[count].isLineInUse_ == false)
			{
				midCallLines_[count].isLineInUse_ = true;
				lineNumber = count;
				break;
			}
		}
		return lineNumber;
	}
}
