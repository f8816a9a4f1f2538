/*
 * Cellular-call version of CallData. Every call operation here is a stub that returns 1 and does
 * nothing else. The only state it keeps is the session handle, stored by putSessionHandle and
 * returned by getSessionHandle. destroy() adds nothing to the base cleanup.
 */
package com.quaverex.umobility.core;

final class CellCall extends CallData {
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int makeCall(String aNumber) 
    {
        return 1;
    }

    public int makeVoiceMail() 
    {
        return 1;
    }

    @Override
    public int hangupCall() 
    {
        return 1;
    }

    @Override
    public int acceptCall() 
    {
        return 1;
    }

    /**
     * Replaces the base default, which returns 0.
     */
    @Override
    public int rejectCall() 
    {
        return 1;
    }

    @Override
    public int holdCall() 
    {
        return 1;
    }

    public int swapCall() 
    {
        return 1;
    }

    @Override
    public int unholdCall() 
    {
        return 1;
    }

    @Override
    public int sendDTMF(String aDTMFDigits) 
    {
        return 1;
    }

    @Override
    public int setMic(boolean b)     
    {
        return 1;
    }

    public int setVolume(boolean b) 
    {
        return 1;
    }

    @Override
    public int getSessionHandle() 
    {
        return callId_;
    }

    @Override
    public void putSessionHandle(int aSessionhandle) 
    {
        callId_ = aSessionhandle;
    }

    @Override
    public int rejectCall(int reasonCode) 
    {
        return 1;
    }

    @Override
    public int transferCall(String aCallee) 
    {
        return 1;
    }

    private int callId_;
}
