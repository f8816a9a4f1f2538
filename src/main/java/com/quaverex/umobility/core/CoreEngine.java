/*
 * Runs the core's message loop on its own thread. Requests queued on the core queue are taken one
 * at a time and handed to a NetworkSM, and failed commands are reported back on the GUI queue. The
 * constructor publishes both queues in static fields, creates the NetworkSM and its network
 * manager, and starts the thread, whose run method initializes the state machine before polling.
 * uninitializeCore stops the loop with an exit message, waits for the thread, tears down the
 * NetworkSM and clears the static queues, so code that reaches the queues through the statics sees
 * null afterwards.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

public class CoreEngine implements Runnable {

    /**
     * Loop condition for run; cleared by uninitializeCore from the caller's thread.
     */
    private boolean keepRunning_;
    private NetworkSM networkSM_;
    /**
     * While false, the loop sleeps 100 ms per pass instead of reading messages; set by
     * initializeCore.
     */
    private boolean isInit;
    public static CoreMessageQueue messageQueue_CORE; // requests/events from gui are added to this queue
    public static GuiMessageQueue messageQueue_GUI;
    private Thread coreThread_;

    /**
     * The queues are stored before the thread starts because run checks the core queue once at
     * entry and returns at once if it is null.
     */
    public CoreEngine(GuiMessageQueue guiQueue, CoreMessageQueue coreQueue) {
        messageQueue_GUI = guiQueue;
        messageQueue_CORE = coreQueue;
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("core and GUI both are set");

        if (messageQueue_GUI != null)
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("messageQueue_GUI not null");
        if (messageQueue_CORE != null)
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("messageQueue_CORE not null");

        isInit = false;
        keepRunning_ = true;
        if (networkSM_ == null) {
            networkSM_ = new NetworkSM();
        }

        networkSM_.createNetworkManager();
        if (coreThread_ == null) {
            coreThread_ = new Thread(this);
            coreThread_.start();
        }
    }

    public static GuiMessageQueue getGUIMessageQueue() {
        return messageQueue_GUI;
    }

    /**
     * Called from run, so NetworkSM initialization happens on the core thread rather than on the
     * constructing thread.
     */
    public boolean initializeCore() {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("initializeCore");

        boolean isSucceed = true;
        keepRunning_ = true;
        networkSM_.initializeNetworkSM();

        isInit = true;
        return isSucceed;
    }

    /**
     * Order matters. The loop flag is cleared first, then the exit message wakes a thread waiting
     * in getMessage, and join waits for run to return before the NetworkSM it uses is released.
     * The interrupt cuts a wait short; CoreMessageQueue logs it and returns. Afterwards both
     * queues and networkSM_ are null.
     */
    public boolean uninitializeCore() {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("************* uninitializeCore *************");

        boolean isSucceed = true;
        keepRunning_ = false;
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Thread is told to quit");

        if (coreThread_ != null && coreThread_.isAlive()) {
            coreThread_.interrupt();

            RequestData msg = new RequestData();
            // The same code run compares against to break out of its loop.
            msg.event_ = 10101; // MSG_EXIT
            messageQueue_CORE.putMessage(msg);

            try {
                coreThread_.join();
            } catch (Exception e) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("uninitializeCore e :: " + e.toString());
            }
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("CORE Thread terminated now");
        coreThread_ = null;

        if (networkSM_ != null) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Now uninitialize NetworkSM");
            networkSM_.uninitializeNetworkSM();
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("NetworkSM uninitialized");
            networkSM_ = null;
        }

        messageQueue_GUI = null;
        messageQueue_CORE = null;

        if (messageQueue_GUI == null)
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("messageQueue_GUI null");
        if (messageQueue_CORE == null)
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("messageQueue_CORE null");

        isInit = false;
        return isSucceed;
    }

    /**
     * Delegates to the NetworkSM; run uses the returned boolean to decide whether to report a
     * failure to the GUI.
     */
    public boolean handleCommand(RequestData command) {
        return networkSM_.handleCommand(command);
    }

    public boolean handleEvent(RequestData event) {
        return networkSM_.handleEvent(event);
    }

    @Override
    public void run() {
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("CoreThread started");

        if (messageQueue_CORE != null) {

            // Increase thread priority
            android.os.Process.setThreadPriority(-14);

            initializeCore();

            while (keepRunning_) {
                try {
                    if (!isInit) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e1) {
                            LogWriter.err(e1);
                        }
                    } else {
                        // Waits up to one second when the queue is empty and returns null if
                        // nothing arrived, so keepRunning_ is rechecked at least that often.
                        RequestData msg = messageQueue_CORE.getMessage();
                        if (msg != null) {

                            if (LogWriter.isValidLevel(Log.INFO))
                                LogWriter.write("CoreThread Message received :: "
                                        + msg.event_);

                            if (msg.event_ == 10101) { // MSG_EXIT
                                if (LogWriter.isValidLevel(Log.INFO))
                                    LogWriter
                                            .write("Message MSG_EXIT received, so exit now");
                                // Leaves the loop without calling destroy on the exit message.
                                break;
                            } else {
                                // messages in this range are commands
                                if (msg.event_ >= 600
                                        && msg.event_ <= 633) {
                                    boolean isSucceed = handleCommand(msg);

                                    // A failed command becomes a GUI message with messageId 12 and
                                    // an event code chosen by the command. Commands 610, 611, 617
                                    // and 633 report only when the request carries a line number
                                    // other than -1. Example: 621 failing sets dmEvent 807 while
                                    // event stays -1, so the GUI gets event 807 with reason ":Not
                                    // Allow".
                                    if (!isSucceed) {
                                        int event = -1;
                                        int dmEvent = -1;
                                        GUIData msgInfo = new GUIData();
                                        msgInfo.lineNumber_ = msg.lineNumber_;
                                        switch (msg.event_) {
                                            case 600:
                                            case 601:
                                                msgInfo.name_ = msg.name_;
                                                msgInfo.number_ = msg.number_;
                                                event = 710;
                                                break;
                                            case 602:
                                                event = 703;
                                                break;
                                            case 610:
                                                if (msgInfo.lineNumber_ != -1) {
                                                    msgInfo.name_ = msg.name_;
                                                    msgInfo.number_ = msg.number_;
                                                    event = 707;
                                                }
                                                break;
                                            case 611:
                                                if (msgInfo.lineNumber_ != -1) {
                                                    msgInfo.name_ = msg.name_;
                                                    msgInfo.number_ = msg.number_;
                                                    event = 709;
                                                }
                                                break;
                                            case 617:
                                            case 633:
                                                if (msgInfo.lineNumber_ != -1) {
                                                    event = 732;
                                                }
                                                break;
                                            case 619:
                                                dmEvent = 806;
                                                break;
                                            case 621:
                                                dmEvent = 807;
                                                break;
                                            default:
                                                if (LogWriter.isValidLevel(Log.INFO))
                                                    LogWriter.write("Unhandled failure case :: "
                                                            + msg.event_);
                                                break;
                                        }

                                        // The switch never sets both codes, so each failure
                                        // produces at most one GUI message; unhandled codes
                                        // produce none.
                                        if (-1 != event) {
                                            msgInfo.messageId_ = 12;
                                            msgInfo.event_ = event;
                                            messageQueue_GUI.putMessage(msgInfo);
                                        } else if (-1 != dmEvent) {
                                            msgInfo.messageId_ = 12;
                                            msgInfo.event_ = dmEvent;
                                            msgInfo.callFailureReason_ = ":Not Allow";
                                            messageQueue_GUI.putMessage(msgInfo);
                                        }

                                    }
                                } else {
                                    // message is an event
                                    handleEvent(msg);
                                }
                                // Releases the request after processing, whether it was a command
                                // or an event and whether it succeeded.
                                if (msg != null)
                                    msg.destroy();
                            }
                        }
                    }
                } catch (Exception e) {

                    // An exception while handling one message is logged, and the loop goes on to
                    // the next message.
                    LogWriter.err(e);
                }
            }
        } else {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Core Message Queue is EMPTY");
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Core Thread stopped");
    }
}
