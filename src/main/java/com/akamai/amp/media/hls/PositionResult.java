/*
 * Plain holder for a playback position: the offset within the DVR window and the program date time
 * of the current item, defaulting to 0 and null.
 */
package com.akamai.amp.media.hls;

import java.util.Date;

public class PositionResult {

	/**
	 * Position of currently played item in DVR window
	 */
	private int mPositionInDVR = 0;

	/**
	 * Program Date Time of current item as Date object
	 */
	private Date mPositionAsDate = null;

	public int getPositionInDVR() {
		return mPositionInDVR;
	}

	@SuppressWarnings("unused")
	public void setPositionInDVR(int positionInDVR) {
		mPositionInDVR = positionInDVR;
	}

	@SuppressWarnings("unused")
	public Date getPositionAsDate() {
		return mPositionAsDate;
	}

	public void setPositionAsDate(Date positionAsDate) {
		this.mPositionAsDate = positionAsDate;
	}

}
