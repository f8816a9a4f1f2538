/*
 * Stands in for the native media engine of the older half: the libraries MediaSession and AEC load (aec-jni, rtplib,
 * samplerate, plc, g729, audio_processing_webrtc, glib-2.0, gmodule-2.0, gthread-2.0, gobject-2.0, nat, vmediaeng),
 * which can't be had. One static method per native_* method of MediaSession and AEC; on the JVM the natives are routed
 * here (see src/test/java/com/quaverex/media/ShadowMediaSession.java and ShadowAEC.java).
 * What it does: plain RTP over UDP with G.711 (PCMU 0 / PCMA 8) frames of pTime ms; G.729 (18) frames are neither
 * encoded nor decoded, and SRTP keys are only checked (media goes unencrypted). DTMF as RFC 2833 events (type 101) or
 * in-band tones mixed into the outgoing audio (other types). Jitter (RFC 3550) and loss come from the packets received. Linear resampling between
 * 8 kHz and the configured SampleRate, a 3.4 kHz low-pass biquad for applylpf. ICE offers the host candidate only
 * (no STUN request) and selects the first remote candidate. No echo canceller and no audio device.
 */
package com.quaverex.media;

import com.quaverex.umobility.util.LogWriter;

import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Keeps one RTP session in static fields guarded by lock. initialize must run first: it closes any
 * earlier socket, opens the local UDP socket and resets sequence, timestamp, SSRC and statistics.
 * start then launches a receiver thread that decodes matching packets into the 8000-sample ring
 * rxQueue, which getdata drains. setdata collects outgoing samples into frames of frameSamples and
 * hands each to sendAudio. release or stop clears running, and the receiver thread exits within
 * its 200 ms socket timeout. ICE state lives separately in the nat map, keyed by media call id, so
 * it outlasts release.
 */
public final class NativeMediaEngine {

	private static final SecureRandom random = new SecureRandom();

	// configuration (configreload, setLogLevel)
	private static Properties config = new Properties();
	private static String logPath = "";
	private static int logLevel = 0;

	// RTP session
	private static final Object lock = new Object();
	private static DatagramSocket socket = null;
	private static InetSocketAddress remote = null;
	private static int codec = 0;
	private static int frameSamples = 160;
	private static int callId = -1;
	private static int dtmfType = 101;
	private static boolean muted = false;
	private static volatile boolean running = false;
	private static short[] txFrame = new short[160];
	private static int txCount = 0;
	private static int seq = 0;
	private static int timestamp = 0;
	private static int ssrc = 0;
	private static long nextSendTime = 0;
	private static short[] tone = null;
	private static int tonePos = 0;

	// received audio and statistics
	private static final short[] rxQueue = new short[8000];
	private static int rxHead = 0;
	private static int rxCount = 0;
	private static int received = 0;
	private static long firstSeq = -1;
	private static long highestSeq = 0;
	private static double jitter = 0;
	private static double jitterSum = 0;
	private static long lastTransit = 0;

	// AEC
	private static boolean aecOn = false;
	private static boolean speakerOn = false;
	private static final WeakHashMap<short[], double[]> lpfState = new WeakHashMap<short[], double[]>();

	// ICE, per media call id: { ufrag, password, host ip, host port, controlling mode }
	private static final HashMap<Integer, String[]> nat = new HashMap<Integer, String[]>();

	private NativeMediaEngine() {
	}

	private static void log(String text) {
		if (LogWriter.isValidLevel(4))
			LogWriter.write("NativeMediaEngine :: " + text);
	}

	// ------------------------------------------------------------------ configuration

	public static void configreload(byte[] configFile, byte[] logStoragePath) {
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(new String(configFile));
			props.load(in);
			in.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
		config = props;
		logPath = new String(logStoragePath);
		log("config " + new String(configFile) + ", " + props.size() + " keys, logs in " + logPath);
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	private static int sampleRate() {
		try {
			return Integer.parseInt(config.getProperty("SampleRate", "32000").trim());
		} catch (NumberFormatException e) {
			return 32000;
		}
	}

	// ------------------------------------------------------------------ RTP session

	public static int initialize(long remoteip, int remoteport, long localip, int localport, int codecType, int pTime,
			int isSrtpOn, byte[] localKey, byte[] remoteKey, int mediaCallId) {
		synchronized (lock) {
			release();
			if (codecType != 0 && codecType != 8 && codecType != 18)
				return -1;
			if (isSrtpOn == 1 && (localKey == null || localKey.length != 30 || remoteKey == null || remoteKey.length != 30))
				return -1;
			try {
				byte[] ip = { (byte) (remoteip >> 24), (byte) (remoteip >> 16), (byte) (remoteip >> 8), (byte) remoteip };
				remote = new InetSocketAddress(InetAddress.getByAddress(ip), remoteport);
				socket = new DatagramSocket(localport);
				socket.setSoTimeout(200);
			} catch (Exception e) {
				LogWriter.err(e);
				release();
				return -1;
			}
			codec = codecType;
			frameSamples = (pTime > 0 ? pTime : 20) * 8;
			txFrame = new short[frameSamples];
			txCount = 0;
			callId = mediaCallId;
			seq = random.nextInt(0x10000);
			timestamp = random.nextInt();
			ssrc = random.nextInt();
			nextSendTime = 0;
			tone = null;
			rxHead = rxCount = received = 0;
			firstSeq = -1;
			highestSeq = 0;
			jitter = jitterSum = 0;
			log("initialize call " + callId + ", " + remote + " <- :" + localport + ", codec " + codec + ", frame " + frameSamples + (isSrtpOn == 1 ? ", SRTP keys given" : ""));
			return 0;
		}
	}

	public static void start() {
		synchronized (lock) {
			if (running || socket == null)
				return;
			running = true;
			final DatagramSocket rxSocket = socket;
			Thread receiver = new Thread("NativeMediaEngine-rx") {
				@Override
				public void run() {
					byte[] buffer = new byte[1500];
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					while (running && !rxSocket.isClosed()) {
						try {
							rxSocket.receive(packet);
							receivePacket(buffer, packet.getLength());
						} catch (SocketTimeoutException e) {
							// check running again
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			receiver.start();
			log("start");
		}
	}

	public static void stop() {
		running = false;
		log("stop");
	}

	public static void release() {
		synchronized (lock) {
			running = false;
			if (socket != null)
				socket.close();
			socket = null;
		}
	}

	public static void setmute(int set) {
		muted = (set == 1);
	}

	public static void setdata(short[] data, int size, int bufferSize) {
		synchronized (lock) {
			for (int i = 0; i < size; i++) {
				short sample = muted ? 0 : data[i];
				if (tone != null) {
					// in-band DTMF replaces the audio while it lasts
					sample = tone[tonePos++];
					if (tonePos == tone.length)
						tone = null;
				}
				txFrame[txCount++] = sample;
				if (txCount == frameSamples) {
					sendAudio(txFrame);
					txCount = 0;
				}
			}
		}
	}

	public static int getdata(short[] data, int size, int skipPLC) {
		synchronized (rxQueue) {
			int n = Math.min(size, rxCount);
			for (int i = 0; i < n; i++) {
				data[i] = rxQueue[rxHead];
				rxHead = (rxHead + 1) % rxQueue.length;
			}
			rxCount -= n;
			return n;
		}
	}

	private static void sendAudio(short[] frame) {
		if (!running || socket == null || codec == 18)
			return;
		// frames go out at the pace of the clock (pTime each): without an audio device to pace the
		// recorder, frames that come more than one frame ahead of the clock are dropped
		long now = System.nanoTime();
		long frameNanos = frame.length * 125000L;
		if (now - nextSendTime > 10 * frameNanos)
			nextSendTime = now;
		if (nextSendTime - now > frameNanos)
			return;
		nextSendTime += frameNanos;
		byte[] payload = new byte[frame.length];
		for (int i = 0; i < frame.length; i++)
			payload[i] = (codec == 0) ? linear2ulaw(frame[i]) : linear2alaw(frame[i]);
		send(codec, false, timestamp, payload);
		timestamp += frame.length;
	}

	private static void send(int payloadType, boolean marker, int ts, byte[] payload) {
		byte[] packet = new byte[12 + payload.length];
		packet[0] = (byte) 0x80;
		packet[1] = (byte) ((marker ? 0x80 : 0) | payloadType);
		packet[2] = (byte) (seq >> 8);
		packet[3] = (byte) seq;
		for (int i = 0; i < 4; i++) {
			packet[4 + i] = (byte) (ts >> (24 - 8 * i));
			packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
		}
		System.arraycopy(payload, 0, packet, 12, payload.length);
		seq = (seq + 1) & 0xFFFF;
		try {
			socket.send(new DatagramPacket(packet, packet.length, remote));
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	private static void receivePacket(byte[] packet, int length) {
		if (length < 12 || (packet[0] & 0xC0) != 0x80 || (packet[1] & 0x7F) != codec || codec == 18)
			return;
		int header = 12 + 4 * (packet[0] & 0x0F);
		int packetSeq = ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
		long ts = ((packet[4] & 0xFFL) << 24) | ((packet[5] & 0xFFL) << 16) | ((packet[6] & 0xFFL) << 8) | (packet[7] & 0xFFL);

		// statistics: extended sequence numbers and interarrival jitter (RFC 3550 A.1, A.8) in 8 kHz units
		long transit = System.nanoTime() / 125000 - ts;
		if (firstSeq < 0) {
			firstSeq = highestSeq = packetSeq;
		} else {
			long extended = (highestSeq & ~0xFFFFL) | packetSeq;
			if (extended < highestSeq - 0x8000)
				extended += 0x10000;
			if (extended > highestSeq)
				highestSeq = extended;
			double d = Math.abs(transit - lastTransit);
			jitter += (d - jitter) / 16;
			jitterSum += jitter;
		}
		lastTransit = transit;
		received++;

		synchronized (rxQueue) {
			for (int i = header; i < length; i++) {
				short sample = (codec == 0) ? ulaw2linear(packet[i]) : alaw2linear(packet[i]);
				if (rxCount == rxQueue.length) {
					rxHead = (rxHead + 1) % rxQueue.length;
					rxCount--;
				}
				rxQueue[(rxHead + rxCount) % rxQueue.length] = sample;
				rxCount++;
			}
		}
	}

	/** @return interarrival jitter in ms */
	public static double getJitter() {
		return jitter / 8;
	}

	/** @return mean of the interarrival jitter over the call in ms */
	public static double getMeanJitter() {
		return received > 1 ? jitterSum / (received - 1) / 8 : 0;
	}

	/** @return lost packets in percent of the expected ones */
	public static int getPacketLoss() {
		long expected = firstSeq < 0 ? 0 : highestSeq - firstSeq + 1;
		return expected > 0 ? (int) (Math.max(0, expected - received) * 100 / expected) : 0;
	}

	// ------------------------------------------------------------------ DTMF

	public static void setdtmftype(int type) {
		dtmfType = type;
	}

	/**
	 * @param dtmf event 0-9, 10 (*), 11 (#)
	 */
	public static void senddtmf(int dtmf) {
		synchronized (lock) {
			if (socket == null || dtmf < 0 || dtmf > 11)
				return;
			int samples = 800;	// 100 ms
			if (dtmfType == 101) {
				for (int i = 1; i <= 6; i++) {
					int duration = Math.min(i, 3) * samples / 3;
					byte[] payload = { (byte) dtmf, (byte) ((i > 3 ? 0x80 : 0) | 10), (byte) (duration >> 8), (byte) duration };
					send(101, i == 1, timestamp, payload);
				}
				timestamp += samples;
			} else {
				final int[] rows = { 697, 770, 852, 941 };
				final int[] cols = { 1209, 1336, 1477 };
				int key = (dtmf == 0) ? 10 : (dtmf == 10) ? 9 : (dtmf == 11) ? 11 : dtmf - 1;
				short[] dualTone = new short[samples];
				for (int i = 0; i < samples; i++)
					dualTone[i] = (short) (8000 * (Math.sin(2 * Math.PI * rows[key / 3] * i / 8000.0)
							+ Math.sin(2 * Math.PI * cols[key % 3] * i / 8000.0)));
				tone = dualTone;
				tonePos = 0;
			}
			log("DTMF " + dtmf + (dtmfType == 101 ? " RFC 2833" : " in-band"));
		}
	}

	// ------------------------------------------------------------------ resampling and filtering

	/** 8 kHz -> SampleRate, linear interpolation */
	public static int resampler(short[] input, int inputSize, short[] output, int outputSize) {
		int ratio = Math.max(1, sampleRate() / 8000);
		int n = Math.min(inputSize * ratio, outputSize);
		for (int i = 0; i < n; i++) {
			int j = i / ratio;
			int next = (j + 1 < inputSize) ? input[j + 1] : input[j];
			output[i] = (short) (input[j] + (next - input[j]) * (i % ratio) / ratio);
		}
		return n;
	}

	/** SampleRate -> 8 kHz, mean of each group of samples */
	public static int resamplerDown(short[] input, int inputSize, short[] output, int outputSize) {
		int ratio = Math.max(1, sampleRate() / 8000);
		int n = Math.min(inputSize / ratio, outputSize);
		for (int i = 0; i < n; i++) {
			int sum = 0;
			for (int k = 0; k < ratio; k++)
				sum += input[i * ratio + k];
			output[i] = (short) (sum / ratio);
		}
		return n;
	}

	public static void aecInit() {
		aecOn = true;
		log("AEC init, speaker " + speakerOn);
	}

	public static void aecUninit() {
		aecOn = false;
		lpfState.clear();
	}

	public static void onSpeakerUpdate(int isSpeakerOn) {
		speakerOn = (isSpeakerOn == 1);
	}

	/** 2nd order Butterworth low-pass at 3.4 kHz, in place; the filter state follows the buffer */
	public static void applylpf(short[] data, int offset, int size) {
		double w = 2 * Math.PI * 3400 / sampleRate();
		double alpha = Math.sin(w) / Math.sqrt(2);
		double a0 = 1 + alpha;
		double b0 = (1 - Math.cos(w)) / 2 / a0, b1 = (1 - Math.cos(w)) / a0, a1 = -2 * Math.cos(w) / a0, a2 = (1 - alpha) / a0;
		synchronized (lpfState) {
			double[] s = lpfState.get(data);
			if (s == null) {
				s = new double[4];
				lpfState.put(data, s);
			}
			for (int i = offset; i < offset + size; i++) {
				double x = data[i];
				double y = b0 * x + b1 * s[0] + b0 * s[1] - a1 * s[2] - a2 * s[3];
				s[1] = s[0];
				s[0] = x;
				s[3] = s[2];
				s[2] = y;
				data[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y)));
			}
		}
	}

	// ------------------------------------------------------------------ ICE (host candidate only)

	/**
	 * Called by NATManager as (STUN server, STUN port, controlling mode, call id, referred call id).
	 */
	public static void getherCandidates(final byte[] stunIP, final int stunPort, final int mode, final int mediaCallId, int referredCallId) {
		new Thread("NativeMediaEngine-ice") {
			@Override
			public void run() {
				try {
					DatagramSocket probe = new DatagramSocket();
					probe.connect(InetAddress.getByName(new String(stunIP)), stunPort);
					String hostIP = probe.getLocalAddress().getHostAddress();
					probe.close();
					DatagramSocket port = new DatagramSocket(0);
					int hostPort = port.getLocalPort();
					port.close();
					String[] local = { randomString(8), randomString(24), hostIP, String.valueOf(hostPort), String.valueOf(mode) };
					synchronized (nat) {
						nat.put(mediaCallId, local);
					}
					MediaSession.candidateGatheringDone(new String[] { String.valueOf(mediaCallId), local[0], local[1],
							"1 1 UDP 2130706431 " + hostIP + " " + hostPort + " typ host" });
				} catch (Exception e) {
					LogWriter.err(e);
					MediaSession.getObj().NATStateFailed(mediaCallId);
				}
			}
		}.start();
	}

	private static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++)
			s.append(chars.charAt(random.nextInt(chars.length())));
		return s.toString();
	}

	private static String[] localNat(int mediaCallId) {
		synchronized (nat) {
			return nat.get(mediaCallId);
		}
	}

	public static String getLocalUfrag() {
		String[] local = localNat(callId);
		return local == null ? "" : local[0];
	}

	public static String getLocalPassword() {
		String[] local = localNat(callId);
		return local == null ? "" : local[1];
	}

	/**
	 * Selects the pair of the host candidate and the first usable remote candidate
	 * ("foundation component transport priority ip port typ ...").
	 */
	public static void setRemoteCredentials(String[] candidates, String inUfrag, String inPwd, int mediaCallId) {
		String[] local = localNat(mediaCallId);
		if (local != null && candidates != null) {
			for (String candidate : candidates) {
				String[] c = candidate.trim().split(" ");
				if (c.length >= 6 && c[2].equalsIgnoreCase("UDP")) {
					MediaSession.getObj().setSelectedPair(Integer.parseInt(c[1]), local[2], Integer.parseInt(local[3]),
							c[4], Integer.parseInt(c[5]), mediaCallId);
					return;
				}
			}
		}
		MediaSession.getObj().NATStateFailed(mediaCallId);
	}

	public static void replaceCallID(int oldCallId, int newCallId) {
		synchronized (nat) {
			String[] local = nat.remove(oldCallId);
			if (local != null)
				nat.put(newCallId, local);
		}
	}

	public static void distroyNAT(int mediaCallId) {
		synchronized (nat) {
			nat.remove(mediaCallId);
		}
	}

	public static void distroyNATObjects() {
		synchronized (nat) {
			nat.clear();
		}
	}

	public static void setControllingMode(int mediaCallId, int controllingMode) {
		String[] local = localNat(mediaCallId);
		if (local != null)
			local[4] = String.valueOf(controllingMode);
	}

	// ------------------------------------------------------------------ G.711 (after the Sun Microsystems reference code)

	private static final short[] SEG_AEND = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };
	private static final short[] SEG_UEND = { 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF };

	private static int segment(int value, short[] table) {
		for (int i = 0; i < table.length; i++)
			if (value <= table[i])
				return i;
		return table.length;
	}

	static byte linear2alaw(short pcm) {
		int value = pcm >> 3;
		int mask;
		if (value >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			value = -value - 1;
		}
		int seg = segment(value, SEG_AEND);
		if (seg >= 8)
			return (byte) (0x7F ^ mask);
		int aval = seg << 4;
		aval |= (seg < 2) ? (value >> 1) & 0x0F : (value >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}

	static short alaw2linear(byte alaw) {
		int a = (alaw ^ 0x55) & 0xFF;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		if (seg == 0)
			t += 8;
		else if (seg == 1)
			t += 0x108;
		else
			t = (t + 0x108) << (seg - 1);
		return (short) ((a & 0x80) != 0 ? t : -t);
	}

	static byte linear2ulaw(short pcm) {
		int value = pcm >> 2;
		int mask;
		if (value < 0) {
			value = -value;
			mask = 0x7F;
		} else {
			mask = 0xFF;
		}
		if (value > 8159)
			value = 8159;
		value += 0x84 >> 2;
		int seg = segment(value, SEG_UEND);
		if (seg >= 8)
			return (byte) (0x7F ^ mask);
		int uval = (seg << 4) | ((value >> (seg + 1)) & 0x0F);
		return (byte) (uval ^ mask);
	}

	static short ulaw2linear(byte ulaw) {
		int u = ~ulaw & 0xFF;
		int t = ((u & 0x0F) << 3) + 0x84;
		t <<= (u & 0x70) >> 4;
		return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
	}
}
