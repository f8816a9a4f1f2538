/*
 * Runs one call's audio path. init validates the addresses and codec, creates a receiver and a
 * sender, initializes AEC and sets up the shared native MediaSession. start and stop then drive
 * the sender, receiver and session in a fixed order. shutDown tears everything down, and
 * resetParameters is shutDown followed by init. The isInit flag is the precondition for most
 * operations, checked through isInit(), which throws RTPMMExeption. Static helpers convert dotted
 * IPv4 strings to numbers and serialize audio-mode changes.
 */
package com.quaverex.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.PopupAct;
import com.quaverex.umobility.gui.TestToolHandler;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.Base64;
import com.quaverex.umobility.util.LogWriter;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RTPMediaManager
{
	/**
	 * Reset to 0 by every shutDown.
	 */
	public static int mediaSock=0;
	RTPMediaSender mediaSender ;
	RTPMediaReceiver mediaReceiver;
	/**
	 * 0 until init has allocated the sender and receiver, then 1; shutDown sets it back to 0.
	 */
	int isInit=0;
	/**
	 * Guards setAudioMode; each init replaces it with a new object.
	 */
	public static Object audioAPILock = new Object();
	
	public void finalize()
	{
		try{
			super.finalize();
		}catch(Throwable t){
			LogWriter.err((Exception)t);
		}
	}
	
	void isInit() throws RTPMMExeption{
		if(isInit==0) throw new RTPMMExeption("Media Manager not initialized");
	}

	/**
	 * The sender receives a reference to this manager. Exceptions are logged rather than rethrown,
	 * and init sets isInit to 1 afterwards regardless.
	 */
	void allocate(){ 
		if(LogWriter.isValidLevel(Log.INFO)){
		LogWriter.write("Allocation: MM");
		}			
		try
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Creating new session:");

			mediaReceiver =new  RTPMediaReceiver();
			mediaSender =new  RTPMediaSender(this);

		}		 
		catch(Exception e){
			LogWriter.err(e);
		}
	}
	
	String localIP;
	String remoteIP;
	int localPort = 0;
	int remotePort = 0;
	int localCodec = 0;
	int remoteCodec = 0;
	int audioDuration = 0;
	String localSrtpKey = "";
	String remoteSrtpKey = "";
	public void init(String lIP,int lPort,String rIP,int rPort,int codec, int pTime, String localsKey, String remotesKey, int callId) throws RTPMMExeption
	{
		if(audioAPILock != null){
			audioAPILock = null;
		}
		audioAPILock = new Object();

		try
		{
			// The lookup results are discarded; the calls only serve to raise
			// UnknownHostException, which becomes RTPMMExeption.
			InetAddress.getByName(lIP);
			InetAddress.getByName(rIP);
		}
		catch(UnknownHostException ex)
		{
			LogWriter.err(ex);
			throw new RTPMMExeption("Invalid IP provided");
		}
		
		// supported payload types: PCMU (0), PCMA (8), G.729 (18)
		if( codec!=0 &&
		    codec!=8 &&
		    codec!=18)
		{													       
			
			throw new RTPMMExeption("Codec not supported :"+codec);
		}
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Initialized RTPManager");
		if(LogWriter.isValidLevel(Log.ERROR))
			LogWriter.write("LocalIP :: " + lIP +", LocalPort :: " +lPort + ", RemoteIP :: " +rIP +", RemotePort :: " +rPort);
		
		localIP=lIP;
		remoteIP=rIP;
		localPort=lPort;
		remotePort=rPort;
		remoteCodec=codec;
		localCodec=codec;
		
		allocate();
		isInit=1;		
		
		this.localSrtpKey = localsKey;
		this.remoteSrtpKey = remotesKey;
		
		this.audioDuration = pTime;

		AEC.getObj().Init_AEC();
       
        try
	    {
	    	boolean isSRTPOn = false;
	    	// SRTP is on only when both keys are non-null and non-empty.
	    	if(!TextUtils.isEmpty(localSrtpKey) && !TextUtils.isEmpty(remoteSrtpKey)) {
	    		isSRTPOn = true;
	    	}
	    	Log.i("uMobility", "SRTP support: " + isSRTPOn);
		    MediaSession.getObj().setLogLevel(LogWriter.getLogLevel());
		    if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Before initialzing data::LocalIP :: " + localIP +", LocalPort :: " +localPort + ", RemoteIP :: " +remoteIP +", RemotePort :: " +remotePort);
	       
		    // A host name passes the earlier lookup, but IP2Long returns -1 for it. A null key
		    // throws here and is only printed, so native initialize is skipped.
		    MediaSession.getObj().initialize(IP2Long(remoteIP),remotePort,IP2Long(localIP),localPort,codec,pTime, (isSRTPOn)?1:0, Base64.decode(localSrtpKey.getBytes()), Base64.decode(remoteSrtpKey.getBytes()), callId);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void resetParameters(String lIP, int lPort, String rIP, int rPort,
			int codec, int pTime, String lSKey, String rSKey, int callID) { 
		
		try {
			// shutDown catches its own exceptions, and the finally block ensures init is still
			// attempted.
			shutDown();
		}
		catch (Exception e) { 
			if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.err(e); 
		}
		finally {
				// Media is not restarted toward a loopback or wildcard remote address; a null rIP
				// throws NullPointerException here.
				if(!rIP.equalsIgnoreCase("127.0.0.1") && !rIP.equalsIgnoreCase("0.0.0.0"))
		            try {
					init(lIP, lPort, rIP, rPort, codec,pTime, lSKey, rSKey, callID);
				      } catch (RTPMMExeption e1) {
				    	  if(LogWriter.isValidLevel(Log.ERROR))
				    		  LogWriter.write("resetParameters e :: "+e1.toString());
				      }
				else if( LogWriter.isValidLevel(Log.WARN) ){
		    		  LogWriter.write("should not start media as have invalid remote IP");
		    	  }
			
		}
	}

	public void stopRx() throws RTPMMExeption
	{
		isInit();
		mediaReceiver.stop();
	}
	public void startRx() throws RTPMMExeption
	{
		isInit();
		mediaReceiver.start();
	}

	public void startTx() throws RTPMMExeption{
		isInit();
		mediaSender.startTx();
	}
	
	public void stopTx() throws RTPMMExeption
	{
		isInit();
		if(mediaSender != null){
		   mediaSender.stopTx();
		}
	}
	/**
	 * Order is sender, an optional 100 ms pause under the test tool, receiver, then the native
	 * session. Only the mic-not-available error gets one retry after 200 ms. Other RTPMMExeption
	 * errors from startTx are logged, and the receiver is still started. If the retry fails, the
	 * outer catch shows the popup.
	 */
	public void start()
	{
		try
		{
			isInit();
			try{
				startTx();
			}catch(RTPMMExeption e)
			{
				if(LogWriter.isValidLevel(Log.ERROR)){
					LogWriter.write(e.getMessage());
					LogWriter.write("Let try again after 200ms");
				}
				if(e.getMessage().equals(RTPMMExeption.ERROR_MIC_NOTAVAILABLE)){
					Thread.sleep(200);
					startTx();
				}
			}
			
			if (TestToolHandler.getTestToolEnabled()){
				SystemClock.sleep(100);
			}

			startRx();
			MediaSession.getObj().start();

		}
		catch(Exception e)
		{
			LogWriter.err(e);
			
			 if(e!= null && e.getMessage()!= null && e.getMessage().equals(RTPMMExeption.ERROR_MIC_NOTAVAILABLE)){
				    Context context = uMobilityContextProvider.getContext();
					Intent dialogIntent = new Intent(context,PopupAct.class);
					String msg = "" + context.getText(R.string.Recording_Failed);
					String title = "" + context.getText(R.string.app_name);
					dialogIntent.putExtra("Title", title);
					dialogIntent.putExtra("Message", msg);
					// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
					// context that is not an Activity.
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(dialogIntent);
			 }			 
		}
	}

	/**
	 * Stops the sender, then the receiver, then the native session; the first failure skips the
	 * remaining steps and is logged.
	 */
	public void stop()
	{
		try
		{
			isInit();
			stopTx();
			stopRx();
			MediaSession.getObj().stop();
		}
		catch(Exception e)
		{
			LogWriter.err(e);
		}
	}

	/**
	 * Although it declares RTPMMExeption, every exception, including the not-initialized one, is
	 * caught and logged.
	 */
	public void mute(boolean ismute) throws RTPMMExeption
	{
		try
		{
			isInit();
			mediaSender.mute(ismute);
			MediaSession.getObj().setmute((ismute==true)? 1:0);
		}
		catch(Exception e)
		{
			LogWriter.err(e);
		}
	}	
    
	/**
	 * When not initialized, isInit() throws and the teardown is skipped, but mediaSock and AEC are
	 * reset either way. stop() also calls the native stop again.
	 */
	public void shutDown()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("RTPMediaManager::shutdown");
		try
		{
			isInit();
			MediaSession.getObj().stop();
			stop();
		    mediaReceiver.shutDown();
		    mediaSender.shutDown();
			mediaSender=null;
			mediaReceiver=null;
			isInit=0;
		}
		catch(Exception e)
		{
			LogWriter.err(e);
		}	
		mediaSock=0;
		AEC.getObj().Uninit();
	}

	public void setCodec(int codec) throws RTPMMExeption {
		isInit();
		remoteCodec=codec;
		localCodec=codec;
   	}

	/**
	 * Only c[0] is sent, so the array needs at least one element, and init must have run so that
	 * mediaSender exists.
	 */
	public void sendDTMF(char[] c) {
		if(LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("sending DTMF "+c[0]);
		mediaSender.sendDTMF(c[0]);
	}
	public void setDTMFpayloadType(int payload_type){
		if(LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("setting DTMF type"+payload_type);
		mediaSender.setDTMFpayloadType(payload_type);
	}
	/**
	 * Mode 0 is skipped while the test tool is enabled; every other mode is applied under the
	 * current lock object.
	 */
	public static void setAudioMode(int newMode, AudioManager mAudioMgr) { 
		synchronized(audioAPILock){
			if(!((newMode == 0) && TestToolHandler.getTestToolEnabled()) )
				mAudioMgr.setMode(newMode);
		}
	}
	


	public static long IP2Long(String IP)
	{
		long IIP = -1;
        String[] tokens = IP.split("\\.");
        if(tokens.length != 4)
          return -1;
		try{
	        long f1 = Long.parseLong(tokens[0]);
	        long f2 =  Long.parseLong(tokens[1]);
	        long f3 =  Long.parseLong(tokens[2]);
	        long f4 =  Long.parseLong(tokens[3]);
	        f1 = f1<<24;
	        f2 = f2<<16;
	        f3 = f3<<8;
	
	        IIP = f1+f2+f3+f4;
	        long FIP = f1 + f2 + f3 + f4;
	        Log.i("RTPMEDIA", "IIP:"+IIP+", FIP:"+FIP);
		}catch(Exception e){			
			return -1;
		}
        return IIP;
  }

    public static int ipToInt(String addr) {
        String[] addrArray = addr.split("\\.");
 
        int num = 0;
        for (int i=0;i<addrArray.length;i++) {
            int power = 3-i;
            num += ((Integer.parseInt(addrArray[i])%256 * Math.pow(256,power)));
        }
        return num;
    }
    
    
    /**
     * True only when both the receiver and the sender exist and each reports that it is running.
     */
    public boolean isRunning(){ 
        boolean ret = false;
    	if((mediaReceiver!=null) && (mediaReceiver.isRunning()==true) && (mediaSender!=null) && (mediaSender.isRunning()==true) ){
        	ret = true;
        }
        return ret; 
    }
}
