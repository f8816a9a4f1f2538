package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * ZaldeRelVideoSettings is a POJO class to save all the video settings done by
 * user via GUI to be able to retrieve these settings to put them into the
 * account configuration settings.
 * </p>
 */
public class ZaldeRelVideoSettings {

	/**
	 * Backs getInstance. The public constructor can still make separate instances that share no
	 * state with this one.
	 */
	private static ZaldeRelVideoSettings videoSettings_ = null;

	/* Enabling Video States */
	private boolean enableVideo_ = true; // video calling

	/* Frames States */
	private int videoFrames_ = 9;

	/* Initial Bitrate States */
	private int initialBitrate_ = 1024;

	/* Maximum Bitrate States */
	private int maximumBitrate_ = 2048;

	/* Video Resolution States */
	private int videoResolution_ = 2;

	/* Video Port Setting States */
	private int videoPort_ = 19304;

	/* Initial Key Frame Count States */
	private int initialKeyFrameCount_ = 5;

	/* Key Frame Interval Setting States */
	private int keyFrameInterval_ = 1;

	/**
	 * Default constructor
	 */
	public ZaldeRelVideoSettings() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ZaldeRelVideoSettings getInstance() {
		if (null == videoSettings_) {
			videoSettings_ = new ZaldeRelVideoSettings();
		}
		return videoSettings_;
	}

	/**
	 * Enable Video Settings States setter
	 * 
	 * @param enable_
	 *            the enableVideo_ to set
	 */
	public void setEnableVideo(boolean enable_) {
		enableVideo_ = enable_;
	}

	/**
	 * Enable Video Settings States getter
	 * 
	 * @return the enableVideo_
	 */
	public boolean getEnableVideo() {
		// Video calling starts enabled, while the other settings classes start their flags false.
		return enableVideo_;
	}

	/**
	 * Frames Settings States setter
	 * 
	 * @param frames_
	 *            the videoFrames_ to set
	 */
	public void setVideoFrames(int frames_) {
		videoFrames_ = frames_;
	}

	/**
	 * Frames Settings States getter
	 * 
	 * @return the videoFrames_
	 */
	public int getVideoFrames() {
		return videoFrames_;
	}

	/**
	 * Initial Bitrate Settings States setter
	 * 
	 * @param initialbitrate_
	 *            the initialBitrate_ to set
	 */
	public void setInitialBitrate(int initialbitrate_) {
		initialBitrate_ = initialbitrate_;
	}

	/**
	 * Initial Bitrate Settings States getter
	 * 
	 * @return the initialBitrate_
	 */
	public int getInitialBitrate() {
		// Defaults are 1024 initial and 2048 maximum. The setters store any int without comparing
		// the two.
		return initialBitrate_;
	}

	/**
	 * Maximum Bitrate Settings States setter
	 * 
	 * @param maximumbitrate_
	 *            the maximumBitrate_ to set
	 */
	public void setMaximumBitrate(int maximumbitrate_) {
		maximumBitrate_ = maximumbitrate_;
	}

	/**
	 * Maximum Bitrate Settings States Getter
	 * 
	 * @return the maximumBitrate_
	 */
	public int getMaximumBitrate() {
		return maximumBitrate_;
	}

	/**
	 * Video Resolution Settings States setter
	 * 
	 * @param videoresolution_
	 *            the videoResolution_ to set
	 */
	public void setVideoResolution(int videoresolution_) {
		videoResolution_ = videoresolution_;
	}

	/**
	 * Video Resolution Settings States getter
	 * 
	 * @return the videoResolution_
	 */
	public int getVideoResolution() {
		return videoResolution_;
	}

	/**
	 * Video Port Settings States setter
	 * 
	 * @param videoport_
	 *            the videoPort_ to set
	 */
	public void setVideoPort(int videoport_) {
		videoPort_ = videoport_;
	}

	/**
	 * Video Port Settings States getter
	 * 
	 * @return the videoPort_
	 */
	public int getVideoPort() {
		// The default video port is 19304, stored with no range check.
		return videoPort_;
	}

	/**
	 * Initial Key Frame Settings States setter
	 * 
	 * @param initkeyframecount_
	 *            the initialKeyFrameCount_ to set
	 */
	public void setInitialKeyFrameCount(int initkeyframecount_) {
		initialKeyFrameCount_ = initkeyframecount_;
	}

	/**
	 * Initial Key Frame Settings States getter
	 * 
	 * @return the initialKeyFrameCount_
	 */
	public int getInitialKeyFrameCount() {
		// Defaults are 5 initial key frames and a key frame interval of 1.
		return initialKeyFrameCount_;
	}

	/**
	 * Key Frame Interval Settings States setter
	 * 
	 * @param keyframeinterval_
	 *            the keyFrameInterval_ to set
	 */
	public void setKeyFrameInterval(int keyframeinterval_) {
		keyFrameInterval_ = keyframeinterval_;
	}

	/**
	 * Key Frame Interval Settings States getter
	 * 
	 * @return the keyFrameInterval_
	 */
	public int getKeyFrameInterval() {
		return keyFrameInterval_;
	}
}
