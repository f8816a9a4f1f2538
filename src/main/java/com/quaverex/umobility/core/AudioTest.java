/*
 * Runs a microphone-to-earpiece loopback on its own thread. Creating the object starts the thread,
 * and run() opens a recorder on the microphone source in AudioTool.iMicSrc and a voice-call stream
 * track, both 8000 Hz mono 16-bit PCM. Each pass of the loop reads one 160-sample block into the
 * next slot of a ring of blocks and writes that block to the track. This repeats until close()
 * sets the stop flag or a read or write throws. The recorder and track are then stopped and
 * released.
 */
package com.quaverex.umobility.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import com.quaverex.umobility.gui.AudioTool;

public class AudioTest extends Thread
{
    private boolean stopped                = false;
    /**
     * Shared by every instance: the rate for both recorder and track, and a buffer size that each
     * startAudioTest run recomputes.
     */
    public static int AUDIO_SAMPLE_RATE    = 8000;
    public static int BUFFER_SIZE          = 4096;
    /**
     * Scale factor applied to BUFFER_SIZE for the recorder's buffer; RX_BUF does the same for the
     * track's buffer. At 1.0 each gets twice the platform minimum.
     */
    public static float TX_BUF             = (float)1.0;
    public static float RX_BUF             = (float)1.0;

    public AudioTest()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        this.start();
    }

    @Override public void run()
    {
        Log.i("Audio", "Running AudioThread");
        startAudioTest(AudioTool.iMicSrc);
    }

    // Loops the microphone input straight back to the earpiece until close() is called.
    public void startAudioTest(int MIC_SRC)
    {
        AudioRecord recorder = null;
        AudioTrack track     = null;

        // A ring of 256 blocks of 160 samples. At 8000 Hz one block is 20 ms of audio. ix picks
        // the slot modulo 256, so the 257th pass reuses block 0.
        short[][]   buffers  = new short[256][160];
        int ix               = 0;

        try
        {
            BUFFER_SIZE = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // Doubles the platform minimum; for example, a minimum of 640 bytes becomes 1280.
            BUFFER_SIZE = BUFFER_SIZE * 2;

            recorder = new AudioRecord(MIC_SRC,
                    AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    (int)(BUFFER_SIZE*TX_BUF));

            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    (int)(BUFFER_SIZE*RX_BUF),
                    AudioTrack.MODE_STREAM);

            // A start failure is only printed, and the loop below still runs.
            try
            {
                recorder.startRecording();

                track.play();
            }
            catch (Exception e)
            {
                System.out.println("StartRecording e :: " + e.toString());
            }

            while (stopped != true)
            {
                Log.i("Audio", "Writing new data to buffer");

                short[] buffer = buffers[ix++ % buffers.length];

                try
                {
                    BUFFER_SIZE = recorder.read(buffer, 0, buffer.length);

                    track.write(buffer, 0, buffer.length);
                }
                catch (Exception e)
                {
                    System.out.println("Reading audio e :: " + e.toString());
                    // Leaves the loop so the finally block stops and releases both objects.
                    break;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Reading audio e :: " + e.toString());
        }
        finally
        {
            try
            {
                recorder.stop();
                recorder.release();

                track.stop();
                track.release();
            }
            catch (Exception e)
            {
                System.out.println("Stop audio e :: " + e.toString());
            }
        }
    }

    /**
     * Only sets the flag. The loop checks it before each read, so the block in progress is still
     * read and played.
     */
    public void close()
    {
        stopped = true;
    }
}
