/*
 * Checked exception for media-manager failures; its constants are messages that callers compare
 * against getMessage().
 */
package com.quaverex.media;

public class RTPMMExeption extends Exception {
	public static final String ERROR_CODECNOTSUPPORTED="Codec not supported";
	public static final String ERROR_NOTINITIALIZED="Media Manager not Initialized";
	public static final String ERROR_MIC_NOTAVAILABLE="Could not able to get mic control";
	public RTPMMExeption(String message)
	{
		super(message);
	}

}
