/*
 * Keeps a small sliding window of bandwidth samples and reports their integer mean as the
 * estimate. Adding and averaging both lock on the sample list, so they can be called from
 * different threads.
 */
package com.akamai.amp.media.hls;

import java.util.LinkedList;

public class BandwidthManager {
	private LinkedList<Integer> mBandwidthMeasures = new LinkedList<Integer>();
	private static final int MAX_MEASURES = 5;
	
	public void addMeasurement(int bandwidth)
	{
		synchronized(mBandwidthMeasures)
		{
			mBandwidthMeasures.add(bandwidth);
			// Trimming as soon as the size reaches five keeps at most four samples: the fifth add
			// drops the oldest, so the mean covers the latest four.
			if (mBandwidthMeasures.size() >= MAX_MEASURES)
				mBandwidthMeasures.remove(0);
		}
	}
	
	/**
	 * Integer mean of the window, e.g. 3000, 4000 and 5000 give 4000; with no samples it returns
	 * 0.
	 */
	public int getEstimatedBandwidth()
	{
		int out = 0;
		synchronized(mBandwidthMeasures)
		{		
			for (int i = 0; i < mBandwidthMeasures.size(); i++)
			{
				out += mBandwidthMeasures.get(i);
			}
			if (mBandwidthMeasures.size() > 0)
				out /= mBandwidthMeasures.size();		
		}
		
		return out;
	}
	
	public void reset()
	{
		mBandwidthMeasures.clear();
	}
}
