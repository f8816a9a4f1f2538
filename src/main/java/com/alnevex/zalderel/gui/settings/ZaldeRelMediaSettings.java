package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * ZaldeRelMediaSettings is a POJO class to save all the media settings done by
 * user via GUI to be able to retrieve these settings to put them into the
 * account configuration settings.
 * </p>
 */
public class ZaldeRelMediaSettings {

	/* Wi-Fi Audio Codec Settings */
	private String wifiAudiocodecName = "2,3,1,0"; // // DEFAULT_AUDIO_CODEC

	/* Wi-Fi Audio CodecValue Settings */
	private String wifiAudiocodecValues = "1,1,1,1"; // // DEFAULT_AUDIO_CODEC

	/* Cellular Data Audio Codec Settings */
	private String cellAudioCodecName = "2,3,1,0"; // // DEFAULT_AUDIO_CODEC

	/* Cellular Data Audio Codec Settings */
	private String cellAudioCodecValues = "1,1,1,1"; // // DEFAULT_AUDIO_CODEC

	/* Echo Cancellation Settings */
	private boolean AEC = false;

	/* Echo Tail Length Settings */
	private int echoTailLength = 5;

	/* DTMF Type Settings */
	private int DTMFType = 0;

	/* DTMF Duration Settings */
	private int DTMFDuration = 160;

	/* Audio Mode Settings */
	private int audioMode = 3;

    /* Wi-Fi Codec Enable Flag Settings */
    private String wifiCodecEnableValues = "1,1,1,1"; // // Default codec to
    // enable

    /* Cellular Data Codec Enable Flag Settings */
    private String cellCodecEnableValues = "1,1,1,1"; // // Default codec to
    // enable

	/* PlayBackBuffer Settings */
	private int playbackBuffer = 10;

	/* Capture Buffer Settings */
	private int captureBuffer = 10;

	/* PrefertchDelay Settings */
	private int jbPrefetchDelay = 60;

	/* jb Max delay Settings */
	private int jbMaxdelay = 160; // jb Max Delay Settings

	/**
	 * Defaults give four codecs "2,3,1,0" in that priority, all ticked and all enabled, for both
	 * Wi-Fi and cellular data.
	 */
	public ZaldeRelMediaSettings() {
	}

	/**
	 * The codec "name" strings hold comma-separated codec numbers in priority order. The matching
	 * value and enable-flag lists are paired with them by position, so all three must keep the
	 * same count.
	 */
	public void setWifiAudioCodec(String wifiCodecName) {
		wifiAudiocodecName = wifiCodecName;
	}

	public String getWifiAudioCodec() {
		return wifiAudiocodecName;
	}

	public void setWifiAudioCodecValue(String wifiCodecVal) {
		wifiAudiocodecValues = wifiCodecVal;
	}

	public String getWifiAudioCodecValue() {
		return wifiAudiocodecValues;
	}

    /**
     * One flag per codec, in the same order as the Wi-Fi codec list.
     */
    public void setWifiAudioCodecEnableValue(String wifiCodecEnableVal) {
        wifiCodecEnableValues = wifiCodecEnableVal;
    }

    public String getWifiAudioCodecEnableValue() {
        return wifiCodecEnableValues;
    }

	public void setCellAudioCodec(String cellCodecName) {
		cellAudioCodecName = cellCodecName;
	}

	public String getCellAudioCodec() {
		return cellAudioCodecName;
	}

	public void setCellAudioCodecValue(String cellCodecVal) {
		cellAudioCodecValues = cellCodecVal;
	}

	public String getCellAudioCodecValue() {
		return cellAudioCodecValues;
	}

    /**
     * One flag per codec, in the same order as the cellular codec list.
     */
    public void setCellAudioCodecEnableValue(String cellCodecEnableVal) {
        cellCodecEnableValues = cellCodecEnableVal;
    }

    public String getCellAudioCodecEnableValue() {
        return cellCodecEnableValues;
    }

	public boolean getAEC() {
		return AEC;
	}

	public void setAEC(boolean aec) {
		AEC = aec;
	}

	public int getEchoTailLength() {
		return echoTailLength;
	}

	public void setEchoTailLength(int echotaillength) {
		echoTailLength = echotaillength;
	}

	public int getDTMFType() {
		return DTMFType;
	}

	public void setDTMFType(int dtmftype) {
		DTMFType = dtmftype;
	}

	public int getDTMFDuration() {
		return DTMFDuration;
	}

	public void setDTMFDuration(int dtmfduration) {
		DTMFDuration = dtmfduration;
	}

	public int getAudioMode() {
		return audioMode;
	}

	public void setAudioMode(int audioMode) {
		this.audioMode = audioMode;
	}

	/**
	 * The accessors say PlayBack while the field is playbackBuffer. Playback and capture buffers
	 * both default to 10.
	 */
	public int getPlayBackBuffer() {
		return playbackBuffer;
	}

	public void setPlayBackBuffer(int playBack) {
		playbackBuffer = playBack;
	}

	public int getCaptureBuffer() {
		return captureBuffer;
	}

	public void setCaptureBuffer(int capture) {
		captureBuffer = capture;
	}

	public int getPrefetchDelay() {
		return jbPrefetchDelay;
	}

	/**
	 * All jitter buffer values are stored as given. Defaults are 60 for prefetch and 160 for max
	 * delay.
	 */
	public void setPrefetchDelay(int prefetch) {
		jbPrefetchDelay = prefetch;
	}

	public int getjbMaxdelay() {
		return jbMaxdelay;
	}

	public void setjbMaxdelay(int jbMax) {
		jbMaxdelay = jbMax;
	}
}
