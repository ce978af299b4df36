/*
 * Checked exception for a bitrate that cannot be used. It carries the index of that bitrate and an
 * int reason, such as REASON_VIDEO_PROFILE_NOT_SUPPORTED or
 * REASON_VIDEO_RESOLUTION_HIGHER_THAN_SCREEN, which callers read back through the getters.
 */
package com.akamai.amp.media.exceptions;

public class BitrateNotSupportedException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int REASON_VIDEO_PROFILE_NOT_SUPPORTED = 0;
	public static final int REASON_VIDEO_RESOLUTION_HIGHER_THAN_SCREEN = 1;
	private int mFailedBitrateIndex;
	private int mReason;
	
	public BitrateNotSupportedException(String detailMessage, int reason, int failedBitrateIndex)
	{
		super(detailMessage);
		mFailedBitrateIndex = failedBitrateIndex;
		mReason = reason;
	}
	
	public int getFailedBitrateIndex()
	{
		return mFailedBitrateIndex;
	}
	
	public int getReason()
	{
		return mReason;
	}
}
