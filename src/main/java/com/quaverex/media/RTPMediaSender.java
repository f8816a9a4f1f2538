/*
 * Captures microphone audio on its own thread and feeds it to the media engine. startTx gets the
 * shared static recorder from getRecorder, starts recording and launches the writer thread that
 * runs sendLoop. That thread checks the volatile isStarted flag and the static staticRecorder
 * field on every frame. stopTx clears the flag, waits for the thread and stops the recorder but
 * keeps it, so the next startTx reuses it; only releaseRecorder frees it. mute only zeroes
 * samples, so frames keep flowing to MediaSession while muted.
 */
package com.quaverex.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;
import android.util.Log;

import com.quaverex.umobility.gui.AudioTool;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * Microphone side of a call: 20 ms frames from the (kept) AudioRecord,
 * filtered and resampled down to 8 kHz when the band filter is on,
 * handed to the media engine with MediaSession.setdata.
 */
public class RTPMediaSender
{
  /**
   * Shared by every sender instance and read without locking by the writer thread; setting it to
   * null makes sendLoop leave its loop.
   */
  static AudioRecord staticRecorder = null;
  static int recordBufferSize = 0;

  RTPMediaManager manager;
  boolean isMuted = false;
  /**
   * 1 while transmitting, 0 otherwise; volatile so the writer thread sees the 0 written by stopTx
   * without taking the lock.
   */
  volatile int isStarted = 0;
  Thread writer = null;

  public RTPMediaSender(RTPMediaManager manager)
  {
    this.manager = manager;
  }

  /**
   * Reuses the kept recorder unless its rate no longer equals AUDIO_SAMPLE_RATE; in that case it
   * is released and rebuilt.
   */
  static AudioRecord getRecorder()
  {
    if (staticRecorder != null && staticRecorder.getSampleRate() != RTPMediaReceiver.AUDIO_SAMPLE_RATE)
    {
      releaseRecorder();
    }
    if (staticRecorder == null)
    {
      AudioTool.setMicSource(Config.getValue("MicSource"));
      // Size is the platform minimum times 2 times Tx_Buf; for example, a minimum of 640 bytes and
      // a Tx_Buf of 1.5 give 1920.
      recordBufferSize = (int) (AudioRecord.getMinBufferSize(RTPMediaReceiver.AUDIO_SAMPLE_RATE,
          AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2 * Config.getFloatValue("Tx_Buf"));
      staticRecorder = new AudioRecord(AudioTool.iMicSrc, RTPMediaReceiver.AUDIO_SAMPLE_RATE,
          AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
      if (LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("AudioRecord Created :: " + staticRecorder + ", rate " + RTPMediaReceiver.AUDIO_SAMPLE_RATE + ", buffer " + recordBufferSize);
    }
    return staticRecorder;
  }

  public static void releaseRecorder()
  {
    if (staticRecorder != null)
    {
      try
      {
        // stop is only valid while recording. The field is nulled even if release throws, so the
        // next getRecorder always builds a fresh recorder.
        if (staticRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
          staticRecorder.stop();
        staticRecorder.release();
      }
      catch (Exception e)
      {
        LogWriter.err(e);
      }
      staticRecorder = null;
      if (LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("releaseRecorder");
    }
  }

  public synchronized void startTx() throws RTPMMExeption
  {
    // A second call while running does nothing; synchronized with stopTx.
    if (isStarted == 1)
      return;
    AudioRecord recorder = getRecorder();
    try
    {
      recorder.startRecording();
    }
    catch (Exception e)
    {
      LogWriter.err(e);
    }
    // An exception from startRecording is only logged, so this state check decides success. On
    // failure the recorder is freed, so the next attempt builds a new one.
    if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
    {
      releaseRecorder();
      throw new RTPMMExeption(RTPMMExeption.ERROR_MIC_NOTAVAILABLE);
    }
    // Set before the thread starts so that the loop's first check passes.
    isStarted = 1;
    writer = new Thread("RTPMediaSender")
    {
      @Override
      public void run()
      {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        sendLoop();
      }
    };
    writer.start();
    if (LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("RTPMS::startTx");
  }

  void sendLoop()
  {
    // Samples per 8 kHz sample. At 16000 Hz the ratio is 2 and a frame holds 320 samples (20 ms).
    // At 8000 Hz the ratio is 1, and filtering and resampling are skipped.
    int rateRatio = RTPMediaReceiver.AUDIO_SAMPLE_RATE / 8000;
    short[] frame = new short[160 * rateRatio];
    short[] frame8k = new short[160];
    while (isStarted == 1)
    {
      // The field is read once per frame, so a releaseRecorder from another thread ends the loop
      // at the next check.
      AudioRecord recorder = staticRecorder;
      if (recorder == null)
        break;
      int read = recorder.read(frame, 0, frame.length);
      // Zero or a negative error code from read does not stop the loop; it waits 1 ms and reads
      // again.
      if (read <= 0)
      {
        try
        {
          Thread.sleep(1);
        }
        catch (Exception e)
        {
        }
        continue;
      }
      short[] data = frame;
      if (rateRatio > 1)
      {
        // The low-pass filter runs before downsampling, which keeps content above 4 kHz from
        // folding into the 8 kHz stream. read then becomes the resampler's output count.
        AEC.getObj().applylpf(frame, 0, read);
        read = MediaSession.getObj().resamplerDown(frame, read, frame8k, frame8k.length);
        data = frame8k;
      }
      if (isMuted)
        java.util.Arrays.fill(data, 0, read, (short) 0);
      if (read > 0)
        MediaSession.getObj().setdata(data, read, recordBufferSize);
    }
  }

  public synchronized void stopTx() throws RTPMMExeption
  {
    isStarted = 0;
    // The join is skipped when stopTx runs on the writer thread itself, because that thread cannot
    // wait for itself. Otherwise it waits at most 1 s for the loop to see isStarted 0.
    if (writer != null && writer.isAlive() && writer != Thread.currentThread())
    {
      try
      {
        writer.join(1000);
      }
      catch (Exception e)
      {
        LogWriter.err(e);
      }
    }
    writer = null;
    // The recorder is stopped but not released; it stays for the next startTx.
    if (staticRecorder != null && staticRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
      staticRecorder.stop();
    if (LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("RTPMS::stopTx");
  }

  public void mute(boolean isMute)
  {
    isMuted = isMute;
  }

  public void shutDown()
  {
    try
    {
      // Errors are logged and not passed on to the caller.
      stopTx();
    }
    catch (Exception e)
    {
      LogWriter.err(e);
    }
  }

  /**
   * @param c 0-9, * or #, sent as RFC 2833 event 0-9, 10, 11
   */
  public void sendDTMF(char c)
  {
    // '*' maps to 10 and '#' to 11, and digits map to their value. Any other character falls
    // outside 0..11 and is dropped; for example, 'A' gives 65 - 48 = 17.
    int event = (c == '*') ? 10 : (c == '#') ? 11 : c - '0';
    if (event >= 0 && event <= 11)
      MediaSession.getObj().senddtmf(event);
  }

  public void setDTMFpayloadType(int payloadType)
  {
    MediaSession.getObj().setdtmftype(payloadType);
  }

  public boolean isRunning()
  {
    return (isStarted == 1);
  }
}
