/*
 * Plays received call audio through one shared Android AudioTrack. start() takes the static track
 * and launches a receiver thread that pulls 160-sample frames from MediaSession, resamples and
 * filters them when IS_PFILTER is set, and writes them to the track. Static fields hold the track,
 * the scratch buffers and the thresholds, so every instance shares them; the constructor sizes
 * them from config and getAudioTack() builds the track lazily. getBufferSize() estimates queued
 * samples as samples written minus the playback head, and readProcess() uses that estimate to pace
 * writes or fetch double frames.
 */
package com.quaverex.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.quaverex.umobility.core.LineManager;
import com.quaverex.umobility.gui.TestToolHandler;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class RTPMediaReceiver
{    
  private static boolean IS_PFILTER =false;
  public static int AUDIO_SAMPLE_RATE = 8*1000 ;
  public static int BUFFER_SIZE=4096;
  static AudioTrack staticTrack = null;    
  static short[] buffer3=null;
  static short[] resample=null;

  static float configBufferSize=Config.getFloatValue("Rx_Buf");
  public static int  STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;  
 
  public static int  geap = 0 ;
  public static int  localBuff= 0; 
  
  public static int  maxLocalBufferSize = 860*8;  
      
  public static int  maxPlayerBufferSize = (BUFFER_SIZE * 1)/2;
  
  public static double thresholdA = 0 ;
  public static int thresholdB = maxLocalBufferSize / 2  ;
  public static int dropCounterA = 0 ;
  public static int dropCounterB = 0 ;
  public static int MID_JITTER_BUFF = 15*160 ;
  public static double packetLoss =0;
  public static double jitter =0; 
  public static double iJitter =0;

  public static int playBufHigherThreshold=100*8;
  public static int playBufLowerThreshold =40 *8;

  
  public static AVD rxAvd = new AVD();

  int       isStarted        = 0;  
  int       failCount        = 0 ;
  AudioTrack track           = null;  
  long      timed            = 0; 
  
  public Object receiverLock=new Object();
  
  long senddata = 0;
  int  gapdata =   4*160;
  
  boolean useSingleThread= false;
  SocketRecevier reader =null; 
  
  public  boolean isInStartUpMode = false;
  int     rateRatio = 1; 
  
  public boolean isTonePlayerStopped=false;

public RTPMediaReceiver()
{
  
  boolean applyFilter = Config.getBooleanValue("LPF");
  
  if (TestToolHandler.getTestToolEnabled())
  {
    applyFilter=false;
  }
  
  // A change of filter setting releases the shared track, so the next getAudioTack() rebuilds it
  // with the new sample rate and buffer size.
  if(IS_PFILTER != applyFilter)
  {
    releaseTrack();
    IS_PFILTER=applyFilter;
  }
  
  int iSampleRate = Config.getIntValue("SampleRate");

  
  if(LogWriter.isValidLevel(Log.INFO))
  {
  LogWriter.write("Creating RTPMR : isFilter: "+IS_PFILTER);
  }
   
  // Without the filter the configured rate is ignored and playback stays at 8000 Hz.
  if(!IS_PFILTER)
  {
    iSampleRate = 8*1000;   
  }
  
  AUDIO_SAMPLE_RATE=iSampleRate;  
  
  if(LogWriter.isValidLevel(Log.INFO))  
  {
  LogWriter.write("SampleRate: ["+AUDIO_SAMPLE_RATE+"]");
  }
  
  // Integer ratio of the output rate to 8 kHz, e.g. 32000/8000 gives 4; later thresholds and
  // gapdata are scaled by it.
  rateRatio =AUDIO_SAMPLE_RATE/(8*1000);
  
  BUFFER_SIZE = AudioTrack.getMinBufferSize
                            (AUDIO_SAMPLE_RATE,
                             AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
 
  if(LogWriter.isValidLevel(Log.ERROR))
  {
  LogWriter.write("Player getMinBufferSize :: " + BUFFER_SIZE +", gapdata :: "+gapdata);
  }
  
  // Doubles the platform minimum, e.g. 640 becomes 1280 samples.
  BUFFER_SIZE += BUFFER_SIZE;
  
  if(LogWriter.isValidLevel(Log.ERROR))
  {
  LogWriter.write("Player getMinBufferSize :: " + BUFFER_SIZE);
  }

  // The static buffers are reused by later instances and only reallocated when too small.
  if((buffer3 == null) || (buffer3.length < (BUFFER_SIZE*2)))  
  {
    buffer3 = new short[BUFFER_SIZE*2];
  }
  
  if (IS_PFILTER &&((resample == null) || (resample.length < (BUFFER_SIZE * 20))))
  {
    resample = new short[BUFFER_SIZE * 20];
  }
}
  
  
  @Override
  public void finalize()
  {
    try 
    {
      super.finalize();
    }
    catch(Throwable x)
    {
     LogWriter.err((Exception)x);
    }
  }
  
  public void shutDown()
  {
    if(LogWriter.isValidLevel(Log.INFO))
    {
    LogWriter.write("ShutDown::RTPMediaReceiver");
    }
    
    synchronized (receiverLock) 
    {
      stop();
    }
  }
  
  /**
   * Stop and release are in separate try blocks, so release and the null reset still run if stop
   * throws; a no-op when no track exists.
   */
  public static void releaseTrack()
  { 
    if(staticTrack != null)
    {
      if(LogWriter.isValidLevel(Log.ERROR))
      {
      LogWriter.write("stop AudioTrack :: "+ staticTrack);
      }
      
      if(LogWriter.isValidLevel (4))
      {
      LogWriter.write("RTPMR :before track.stop");
      }
      try {
     
        if (staticTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
        {  
        staticTrack.stop();
        }
      }
      catch (Exception e) {
        LogWriter.err(e);
      }
      
      try {
        if(LogWriter.isValidLevel(Log.INFO))
        {
        LogWriter.write("RTPMR :after track.stop");
        }

        staticTrack.release();  
        
        if(LogWriter.isValidLevel(Log.INFO))
        {
        LogWriter.write("RTPMR :after track.release");
        }
       }
      catch (Exception e) {
        LogWriter.err(e);
      }
    
      staticTrack = null;
    
      if(LogWriter.isValidLevel(Log.ERROR))
      {
      LogWriter.write("releaseTrack <<");
      }
    }
  }
    
  /**
   * Creates the shared track only once; later calls return it unchanged until releaseTrack()
   * clears it.
   */
  public static AudioTrack getAudioTack()
  {

    if(staticTrack==null)
    {
    configBufferSize=Config.getFloatValue("Rx_Buf");
    
    staticTrack = new AudioTrack(STREAM_TYPE,
                                 AUDIO_SAMPLE_RATE, 
                                 AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                 AudioFormat.ENCODING_PCM_16BIT,
                                 (int)(BUFFER_SIZE*configBufferSize),
                                 AudioTrack.MODE_STREAM);
    
    Log.i("uMobility","AudioTrack Created:"+staticTrack);
        
    // With BUFFER_SIZE 1280 and Rx_Buf 2 the track holds 2560 samples, thresholdA becomes 1920 and
    // thresholdB 2400, one frame below full.
    maxPlayerBufferSize = (int)((float)(BUFFER_SIZE * configBufferSize*3)/4);
  
    thresholdA = maxPlayerBufferSize;
    
    thresholdB= (int)((BUFFER_SIZE*configBufferSize)-160*1);
    
    if(LogWriter.isValidLevel(Log.INFO))
    {
      LogWriter.write("AudioTrack Created Buff:: "+(int)(BUFFER_SIZE*configBufferSize)+"("+BUFFER_SIZE+"*"+configBufferSize+")");
      LogWriter.write("AudioTrack threaA :: "+ thresholdA + ", ThreasholdB :: "+ thresholdB);
    }
   
    float volumeLevel =0;
    float minVolume = AudioTrack.getMinVolume();
    float maxVolume = AudioTrack.getMaxVolume();
    
    if(LogWriter.isValidLevel(Log.INFO))
    {
    LogWriter.write("Volume Range :: "+minVolume + " - " + maxVolume);
    }
    
    volumeLevel= Config.getFloatValue("SpeakerGain");
    
    // The configured speaker gain is clamped into the platform volume range before it is applied
    // to both channels.
    if (volumeLevel > maxVolume)
    {
      volumeLevel = maxVolume;
    }
    
    if (volumeLevel < minVolume)
    {
      volumeLevel = minVolume;
    }
    
    if(LogWriter.isValidLevel(Log.INFO))
    {
    LogWriter.write("Volume Level :: "+volumeLevel);
    }
    
    staticTrack.setStereoVolume(volumeLevel,volumeLevel);
    }
    
    return staticTrack;
    
  }
  
  public void start()
  {
    if(LogWriter.isValidLevel (4))
    {
    LogWriter.write("RTPMR::start");
    }
    
    Log.i("uMobility","startrx(): isLPFilter:"+IS_PFILTER);
    
    synchronized (receiverLock)
    {
      // Repeated start() calls while running do nothing; statistics are reset only on a real
      // start.
      if (isStarted != 1)
      {
        packetLoss= 0; 
        iJitter   = 0;
        jitter    = 0;
        dropCounterA= 0;
        dropCounterB= 0;
        isStarted = 1;
        // If getAudioTack() creates a new track on the next line it overwrites this with
        // maxPlayerBufferSize, so this value only stands when the static track already exists.
        thresholdA = (MID_JITTER_BUFF * 160);
        track   = getAudioTack();
        reader  = new SocketRecevier();
        reader.setPriority(Thread.MAX_PRIORITY);
        reader.start();
      }
    }
  }
  
  public void stop()
  {
    if(LogWriter.isValidLevel (4))
    {
    LogWriter.write("RTPMR::stop");
    }
    
    // Cleared before taking the lock so the receiver loop can see it and exit while join() waits
    // up to 5 seconds.
    isStarted=0;
    
    synchronized (receiverLock)
    {
      if (reader != null && reader.isAlive())
      {
        try
        {
          reader.join(5000);
        }
        catch (Exception e)
        {
          LogWriter.err(e);
        }
      }
  
      try
      {
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
        {
          Log.i("uMobitliy", "stop AudioTrack>>" + track);
          
          if(LogWriter.isValidLevel(Log.ERROR))
          {
          LogWriter.write("stop AudioTrack>>" +track);     
          }
          track.stop();
          track.flush();
          if(LogWriter.isValidLevel(Log.ERROR))
          {
          LogWriter.write("stop AudioTrack<<" +track); 
          }
          Log.i("uMobitliy", "stop AudioTrack<<"+ track);

        }

      }
      catch(Exception e)
      {
        LogWriter.err(e);
      }
    
      if(LogWriter.isValidLevel(Log.INFO))
      {
      LogWriter.write("RTPMR :stoprx done...");
      }
    }
    
    // Only the instance reference is dropped; the static track is not released, so the next
    // start() reuses it.
    track=null;
  }
  
  public boolean isRunning()
  {
    return (isStarted == 1);
  }

  /**
   * Swaps the shared track for a freshly built one and starts it playing; used after repeated
   * write failures.
   */
  void restartTrack()
  {
  if(track != null)
    {
     if(LogWriter.isValidLevel(Log.ERROR))
     {
     LogWriter.write("restartTrack: PlayerState: " +track.getPlayState() + ": state:" + track.getState());
     }
     
      try
      {
        releaseTrack();
        track = getAudioTack();
      }
      catch(Exception e)
      {
        
      }
      
      track.play();
    }
   
  }
  
  
  public void readProcess()
  {
  if (track == null)
  {
    return;
  }
    
    int read = 0;
    int loop = 1;
    long playerBufferSize = getBufferSize();

    // Pace writes while the player already holds enough queued samples
    if (isInStartUpMode == false && ((playerBufferSize > gapdata) && (useSingleThread==false)))
    {
        // gapdata is 640*rateRatio once the thread runs, so above 640 queued samples at 8 kHz each
        // call waits 20 ms; start-up mode and echo-cancellation mode skip it.
        SystemClock.sleep(20);
    }
    
    // A second wait once more than 800*rateRatio samples are queued.
    if (isInStartUpMode == false && playerBufferSize > playBufHigherThreshold * rateRatio)
    {
      try
      {
        Thread.sleep(18, 10);
      }
      catch(Exception e)
      {
        
      }
    }
    
    // Low player buffer: fetch a double frame with concealment enabled
    if(playerBufferSize < playBufLowerThreshold * rateRatio)
    {
      loop =2; 
    }
    else
    {
      loop =1;
    }   
    
    // At 8 kHz, fewer than 320 queued samples sets loop to 2 and asks for 320 samples; the last
    // argument is 1 only for a single frame.
    read=MediaSession.getObj().getdata(buffer3, 160 * loop, loop == 1?1:0);

    // Nothing arrived: wait briefly and write nothing, leaving senddata unchanged.
    if (read == 0)
    {
      try 
      {
        Thread.sleep(01,10);
      }
      catch (Exception ex)
      {
      }
    }
    else
    {
      // The first frame that arrives stops the ring-back tone, once per instance.
      if (!isTonePlayerStopped)
      {
        LineManager.tonePlayer.stopRingBack();
        isTonePlayerStopped=true;
      }      
   
    rxAvd.update(buffer3, 0, 160 * loop);
      
    
    int result = 0;
    
    if(IS_PFILTER)
    {
    // The resampler returns its output sample count, which replaces read and is then the length
    // written and counted.
    read =MediaSession.getObj().resampler(buffer3,(160 * loop),resample, BUFFER_SIZE*20);
    if (AUDIO_SAMPLE_RATE == 32000 )
    { 
      AEC.getObj().applylpf(resample, 0, read);
    }
  
    if(read > 0)
    {
      result=track.write(resample, 0,read);
    }
    else
    {
      // An empty resampler output counts as success, so it does not add to failCount.
      result=1;
    }
    }
    else
    {
      result=track.write(buffer3, 0,(160 * loop));
    }  
    
    
 
    // senddata counts samples handed to the track; getBufferSize() subtracts the playback head
    // from it.
    if(result > 0)
    {
      failCount =0;
      if(IS_PFILTER)
      {
        senddata +=read;
      }
      else

        senddata += (160*loop);
    }

    if(result <=0) 
    {
     if(LogWriter.isValidLevel(Log.ERROR))
     {
     LogWriter.write("Fail to write :: "+ result);
     }
      
      failCount++;
      
      // After 51 consecutive failed writes the track is rebuilt and senddata reset, since the new
      // track's head starts at zero.
      if (failCount>50)
      {
        restartTrack();
        SystemClock.sleep(10);
        senddata =  0 ; 
        failCount = 0 ;
      }

    }
    }
  }
  
  public int getBufferSize()
  {
    int buf =0 ;
    
    if (track != null)
    {
      // For this mono 16-bit track, head frames equal samples, so e.g. 1600 written and head 960
      // gives 640 queued.
      int plbf=  track.getPlaybackHeadPosition();
      
      // Start-up mode ends once the head passes 100, turning the pacing sleeps back on.
      if ((isInStartUpMode == true) && (plbf > 100))
      {
        isInStartUpMode = false;
      }
      
      int head = plbf;
      
      buf = (int) (senddata - head);
    }

    return buf;
  }
  
  /**
   * Receiver thread: prefills the track, then loops readProcess() until stop() clears isStarted.
   */
  class SocketRecevier extends Thread
  {
   
    @Override
    public void run()
    {
      int count = 0 ; 
      
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);  

      SystemClock.sleep(50);
      
      // Reset here because the counter must match the track head, which restarts with play().
      senddata = 0;
      gapdata = 640*rateRatio;
      
      if(LogWriter.isValidLevel(Log.ERROR))
      {
      LogWriter.write( "BUFFER_SIZE :: "+BUFFER_SIZE + ", configBufferSize :: "+configBufferSize+ ", rateRatio :: "+rateRatio+", gapdata :: "+gapdata);
      }
      
      // Prefill only happens when the track is not already playing, e.g. when a stopped static
      // track is reused.
      if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
      {
        try
        {
          track.play();
        }
        catch(Exception e)
        {
           
        }
        
        if(LogWriter.isValidLevel (6))
        {
        LogWriter.write("start AudioTrack :: "+track);
        }   
        Log.i("uMobility", "play AudioTrack<<" + track);

        // Prefill the player buffer before entering the steady loop
        count = (int)( ((BUFFER_SIZE) * configBufferSize) / (320 * rateRatio));
        // Start-up mode disables the pacing sleeps in readProcess() so the prefill runs without
        // waiting.
        isInStartUpMode = true;
        if(LogWriter.isValidLevel(Log.ERROR))
        {
        LogWriter.write( "count :: " + count );
        }
        
        for(int i =0;i <= count;i++)
        {
          readProcess();
          try
          {
            yield();
          }
          catch(Exception e)
          {
            
          }
        }
        
        if(LogWriter.isValidLevel(Log.ERROR))
        {
        LogWriter.write( "count completed");
        }
      }
        
      useSingleThread=Config.getBooleanValue("EchoCancellation"); 

      // With echo cancellation on, this thread writes one more batch and ends; the loop below runs
      // only when it is off.
      if(useSingleThread)
      {
        readProcess();
      }

      while(isStarted != 0 && (useSingleThread == false))
      {
        readProcess();
      }
    }
  }
}
