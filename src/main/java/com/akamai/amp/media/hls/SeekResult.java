/*
 * Plain holder with public fields for a seek outcome: SegmentUrl, Offset and ignoredSegments.
 */
package com.akamai.amp.media.hls;

public class SeekResult {

	public String SegmentUrl;
	public int    Offset;
	public int    ignoredSegments;
}
