/*
 * Connects the GUI to the static methods of ZaldeRelEngine through one process-wide instance. GUI
 * commands go into an unbounded blocking queue through addToQueue. One worker thread, started by
 * setServiceState(1) and stopped by setServiceState(3), takes them in order and passes each to
 * ZaldeRelEngine.processMessage. All other calls go straight to the engine on the caller's thread,
 * so they are not ordered with the queued messages. The engine calls back through onEngineEvent
 * and onUtilityEvent, which hand the data to whichever handler registerCallBack stored last for
 * that type. Messages added before state 1 wait in the queue until the thread starts.
 */
package com.alnevex.zalderel;

import android.view.Surface;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.GUIHandler;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.RingtoneDownloadInfo;
import com.alnevex.zalderel.utility.UtilityHandler;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bridge to the native ZaldeRel SIP/media engine (ZaldeRelEngine).
 * GUI commands are queued and handed to the engine one by one on the queue thread, which runs while the service
 * exists (service state 1 create .. 3 destroy). The engine answers through the registered handlers:
 * type 1 GUIHandler (GUIController) and type 2 UtilityHandler (UtilityManager).
 */
public class NativeInterface
{
	/**
	 * Created lazily in getObject, which is synchronized on the class so that two first callers
	 * get the same instance.
	 */
	private static NativeInterface nativeInterface_ = null;

	/**
	 * Both handler fields are volatile so that a handler stored by registerCallBack is seen by
	 * callers of onEngineEvent and onUtilityEvent on other threads; each stays null until it is
	 * registered.
	 */
	private volatile GUIHandler guiHandler_ = null;
	private volatile UtilityHandler utilityHandler_ = null;

	/**
	 * Unbounded, so offer never blocks or refuses a message; any thread may add to it and only
	 * QueueThread takes from it.
	 */
	private final LinkedBlockingQueue<GUIMessage> guiQueue_ = new LinkedBlockingQueue<GUIMessage>();
	/**
	 * Non-null only from state 1 until state 3; it is read and written only inside the
	 * synchronized setServiceState.
	 */
	private QueueThread queueThread_ = null;

	private NativeInterface()
	{
	}

	public static synchronized NativeInterface getObject()
	{
		if (nativeInterface_ == null)
		{
			nativeInterface_ = new NativeInterface();
		}
		return nativeInterface_;
	}

	/*
	 * type 1 : GUI handler, type 2 : utility handler
	 */
	public void registerCallBack(Object handler, int type)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("type :: " + type + ", handler :: " + handler);

		// Any type other than 1 or 2 is ignored, and registering again replaces the earlier
		// handler. The cast throws ClassCastException if the object does not match the type
		// number.
		if (type == 1)
		{
			guiHandler_ = (GUIHandler) handler;
		}
		else if (type == 2)
		{
			utilityHandler_ = (UtilityHandler) handler;
		}
	}

	public void addToQueue(GUIMessage msg)
	{
		// LinkedBlockingQueue.offer throws NullPointerException on null, so a null message is
		// dropped here instead.
		if (msg == null)
			return;

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("event :: " + msg.mEvent + ", keyCode :: " + msg.mKeyCode + ", callId :: " + msg.mCallId);

		// Returns at once; the engine sees messages in the order they were offered.
		guiQueue_.offer(msg);
	}

	/*
	 * 1 create (engine starts taking the queued messages), 2 start, 3 destroy (pending messages are dropped)
	 */
	public synchronized void setServiceState(int state)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("state :: " + state);

		// The engine is told every state, including repeats, but a second state 1 while the thread
		// runs does not start another one.
		ZaldeRelEngine.setServiceState(state);

		if (state == 1 && queueThread_ == null)
		{
			queueThread_ = new QueueThread();
			queueThread_.start();
		}
		else if (state == 3 && queueThread_ != null)
		{
			// running_ is cleared before the interrupt so the loop also stops when the interrupt
			// arrives during processMessage rather than in take().
			queueThread_.running_ = false;
			queueThread_.interrupt();
			queueThread_ = null;
			// A later state 1 starts a new thread on the now empty queue.
			guiQueue_.clear();
		}
	}

	/**
	 * Like the calls below it, this runs on the caller's thread and bypasses the queue, so it can
	 * reach the engine before messages queued earlier.
	 */
	public void updateNetworkState(int type, int state, String ip)
	{
		ZaldeRelEngine.updateNetworkState(type, state, ip);
	}

	public void setCellCallStatus(boolean isActive)
	{
		ZaldeRelEngine.setCellCallStatus(isActive);
	}

	public boolean getIsVoiceMailReceived()
	{
		return ZaldeRelEngine.getIsVoiceMailReceived();
	}

	public int getCurrentLine()
	{
		return ZaldeRelEngine.getCurrentLine();
	}

	public Object getNetworkDetails()
	{
		return ZaldeRelEngine.getNetworkDetails();
	}

	public String generateMac()
	{
		return ZaldeRelEngine.generateMac();
	}

	public void sendRingtoneData(RingtoneDownloadInfo ringtoneDownloadInfo)
	{
		ZaldeRelEngine.sendRingtoneData(ringtoneDownloadInfo);
	}

	public void setLogLevel(int level)
	{
		ZaldeRelEngine.setLogLevel(level);
	}

	/**
	 * Static, unlike the other wrappers, so it can log without getObject.
	 */
	public static void addLog(int level, String message)
	{
		ZaldeRelEngine.addLog(level, message);
	}

	public void startPreview(Surface surface, int callId)
	{
		ZaldeRelEngine.startPreview(surface, callId);
	}

	public void stopPreview(int callId)
	{
		ZaldeRelEngine.stopPreview(callId);
	}

	public void setRemoteWindow(Surface surface, int callId)
	{
		ZaldeRelEngine.setRemoteWindow(surface, callId);
	}

	/*
	 * Called by the engine: srcComp 1 call (GUILine), 2 network (NetworkDetails), 4 biz (BizFmsDetails), 5 LDAP
	 */
	void onEngineEvent(int srcComp, int event, Object data)
	{
		// The volatile field is read once into a local so that a concurrent registerCallBack
		// cannot change it between the null check and the call.
		GUIHandler handler = guiHandler_;

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("srcComp :: " + srcComp + ", event :: " + event + ", handler :: " + handler);

		// With no GUI handler the event is lost and only shows in the debug log.
		if (handler != null)
		{
			handler.onReceive(srcComp, event, data);
		}
	}

	/*
	 * Called by the engine to read or store data on the application side
	 */
	Object onUtilityEvent(int type, int event, Object data)
	{
		UtilityHandler handler = utilityHandler_;

		if (handler == null)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
				RTCLogger.getLogger().warn("no utility handler for type :: " + type + ", event :: " + event);
			// The engine gets null back whenever no utility handler is registered.
			return null;
		}
		return handler.onReceive(type, event, data);
	}

	/**
	 * An inner class (not static) so it works on the guiQueue_ of the enclosing instance.
	 */
	private class QueueThread extends Thread
	{
		/**
		 * Volatile because setServiceState clears it from another thread.
		 */
		volatile boolean running_ = true;

		QueueThread()
		{
			super("NativeInterfaceQueue");
		}

		@Override
		public void run()
		{
			while (running_)
			{
				GUIMessage msg;
				try
				{
					// Blocks while the queue is empty; the interrupt from state 3 ends the loop
					// here.
					msg = guiQueue_.take();
				}
				catch (InterruptedException e)
				{
					break;
				}

				try
				{
					// An exception from one message is logged and the loop goes on with the next
					// one, so one failing message does not stop the queue.
					ZaldeRelEngine.processMessage(msg);
				}
				catch (Exception e)
				{
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
						RTCLogger.getLogger().error("event :: " + msg.mEvent + ", e :: " + e.toString());
				}
			}
		}
	}
}
