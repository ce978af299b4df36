/*
 * Holds one variant's bitrate, whether it is audio-only, and a reliability counter that delays
 * switching up to it. increaseReliability raises the counter to at most 4, and each
 * switchRequested call spends one step until it reaches zero.
 */
package com.akamai.amp.media;

import android.util.Log;

class BitrateInfo {

    private int mCurrentReliability = 0;
    private final int mMaxReliability = 4;
    private int mBandwidth;
    private boolean mIsAudioOnly;
    private final String TAG = "BitrateInfo";

    public BitrateInfo(int bandwidth, boolean isAudioOnly) {
        mBandwidth = bandwidth;
        mIsAudioOnly = isAudioOnly;
    }

    public int getBitrate() {
        return mBandwidth;
    }

    public boolean isAudioOnly() {
        return mIsAudioOnly;
    }

    public void setBitrate(int bitrate) {
        mBandwidth = bitrate;
    }
    public void increaseReliability() {
        if (mCurrentReliability < mMaxReliability)
            mCurrentReliability++;

        Log.d(TAG,"increaseReliability: " + mCurrentReliability);
    }

    /**
     * Returns true only when the counter is already 0; otherwise it decrements, so a counter of 2
     * refuses two requests and accepts the third.
     */
    boolean switchRequested(){
        if(mCurrentReliability==0) {
            Log.d(TAG,"switchRequested: " + mCurrentReliability);
            return true;
        }
        mCurrentReliability--;
        Log.d(TAG,"switchRequested: " + mCurrentReliability);
        return false;
    }
}
