package com.alnevex.zalderel.gui.audiotool;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * This Class is used to fetch Audio sample from microphone and play it back
 */
public class AudioToolTest extends Thread {

	/**
	 * Set by close() from another thread; the loop checks it once per pass, so the current read
	 * and write finish before it stops.
	 */
	private boolean stopped = false;
	private int iMicSource_ = -1;

	public static int AUDIO_SAMPLE_RATE = 8000;
	public static int BUFFER_SIZE = 0x00001000;
	public static float TX_BUF = 1.0f;
	public static float RX_BUF = 1.0f;

	ProgressBar mProgressBar = null;

    /**
     * Default constructor
     */

    public AudioToolTest()
	{
		
		// set priority to URGENT_AUDIO
		android.os.Process.setThreadPriority(-19);
	}

    /**
     * Function will select the microphone source selected by the user
     *
     * @param parm1 is the microphone to be set
     */

    public void setMicSource(int parm1)
	{
		iMicSource_ = parm1;
	}

    /**
     * Function to set Progress Bar
     *
     * @param parm1 is the progress Bar
     */

    public void setprogress(ProgressBar parm1)
	{
		mProgressBar = parm1;
	}

	@Override
	public void run()
	{
		Log.i("Audio", "Running AudioThread");
		// iMicSource_ stays -1 unless setMicSource is called before start().
		startAudioTest(iMicSource_);
	}

    /**
     * Start the recording from microphone
     *
     * @param iMicSource is the microphone source to record from
     */

	
	public void startAudioTest(int iMicSource) {

		AudioRecord audioRec = null;
		AudioTrack audioTrack = null;
		// A ring of 256 buffers of 160 samples each; at 8000 Hz one buffer holds 20 ms of audio.
		short []aBuffer[] = new short [256][160];

		int index = 0;
		short spData[] = null;
		double fDbValue = 0f;
		double sum = 0.0;
		Message msg = null;

		try {
			BUFFER_SIZE = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// Recorder and track get twice the minimum, scaled by TX_BUF and RX_BUF; a 640-byte
			// minimum gives 1280 bytes at a factor of 1.0.
			BUFFER_SIZE = BUFFER_SIZE * 2;
			audioRec = new AudioRecord(iMicSource, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, (int) (BUFFER_SIZE * TX_BUF));

			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, (int) (BUFFER_SIZE * RX_BUF),AudioTrack.MODE_STREAM);

			try {
				audioRec.startRecording();
				audioTrack.play();
			} catch (Exception e) {
				System.out.println("StartRecording e :: " + e.toString());
			}

			while (!stopped) {

				// Each pass takes the next buffer in the ring, wrapping from 255 back to 0.
				spData = aBuffer[index++ % aBuffer.length];
				// From here BUFFER_SIZE holds the sample count just read; a negative error code
				// skips the level update below.
				BUFFER_SIZE = audioRec.read(spData, 0, spData.length);

				audioTrack.write(spData, 0, spData.length);

				sum = 0;

				// progress follows the running level of the samples read so far
				for (short s : spData) {
					sum += s * s;
					if (BUFFER_SIZE > 0) {
						// Mean square over the samples read; samples 100 and -100 in a 160-sample
						// read give 20000 / 160 = 125, shown as 11.
						fDbValue = sum / BUFFER_SIZE;
						if (mProgressBar != null)
							mProgressBar.setProgress((int) Math.sqrt(fDbValue));
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Reading audio e :: " + e.toString());
		} finally {
			try {
				if (mProgressBar != null)
					mProgressBar.setProgress(0);
				audioRec.stop();
				audioRec.release();

				audioTrack.stop();
				audioTrack.release();

				// An empty Message (what 0) tells AudioToolFragment the test has ended, after both
				// devices are released.
				msg = Message.obtain();
				if (AudioToolFragment.getInstance() != null)
					AudioToolFragment.getInstance().sendData(msg);
			} catch (Exception e) {
				System.out.println("Stop audio e :: " + e.toString());
			}
		}
	}

	public void close()
	{
		stopped = true;
	}
}
