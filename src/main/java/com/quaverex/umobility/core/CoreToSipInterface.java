/*
 * Contract the core uses to drive the SIP layer: startup, re-initialization and shutdown;
 * registration; per-line call control keyed by an int line id with int results; SUBSCRIBE creation
 * and removal; byte-array quality and service reports; and a line's negotiated media as a
 * ConnectionInfo.
 */
package com.quaverex.umobility.core;

import javax.sip.Dialog;
import javax.sip.message.Request;

public interface CoreToSipInterface {
    public void Initialize()throws Exception;
    public int MakeCall(String callID);
    public void HandleIpAddressChanged()throws Exception;
    public int AnswerCall(int nLineID);
    public int TerminateCall(int nLineID, int reason);
    public int HoldCall(int nLineID);
    public int UnholdCall(int nLineID);
    public ConnectionInfo getConnection(int nLineID)throws Exception;
    public int RingCall(int nLineID);
    public void Register()throws Exception;
    public void ReInitialize()throws Exception;
    public void Shutdown();
    public void TerminateNotifier(int nLineID);
    public void DeRegister(boolean isShutdown);
    public Request createSubscribe(int expireTime, Dialog dialog, Request request);
    public void DeSubscribe(int nLineID);

    public boolean SendSQM(byte[] SQMData);
    public void SendClientServiceEvent(byte[] callID);
}
