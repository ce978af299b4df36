/*
 * Chooses which HLS variant to play and when to switch, keeping the current and pending variant as
 * indexes into a list built from the sorted variants, which the up and down logic treats as rising
 * in bitrate. The constructor picks a starting index from the variants, the type and the
 * bandwidth, capped by the maximum bitrate. isBitrateSwitchNeeded decides on a switch from either
 * a pending manual request or a reported throughput, and doSwitchBitrate carries it out by
 * stopping and restarting the HlsClient at the same media sequence. Manual switching is on by
 * default, so automatic decisions run only after setManualBitrateSwitching(false).
 */
package com.akamai.amp.media;

import android.util.Log;

import com.akamai.amp.media.hls.HlsClient;
import com.akamai.amp.media.hls.VariantItem;

import java.util.ArrayList;
import java.util.Arrays;

class BitrateSelector {
    private enum ManualBitrateSwitch {
        None, SwitchUp, SwitchDown
    }

    private ArrayList<BitrateInfo> mBitrateInfos = new ArrayList<>();
    private int mCurrentBitrateIndex = -1;
    private int mMaxBitrate = 8000000;
    private int mStartingBitrate;
    private ManualBitrateSwitch mManualBitrateSwitch = ManualBitrateSwitch.None;
    /**
     * Pending target index, -1 when nothing is pending; cleared by cancelBitrateSwitch and after
     * doSwitchBitrate.
     */
    private int mBitrateToSwitchIndex = -1;
    private boolean mManualBitrateSwitching = true;
    private HlsClient mHlsClient;
    private final String TAG = "BitrateSelector";

    public BitrateSelector(HlsClient client, VariantItem[] variantList, int maxBitrate, int type, int bandwidth) {
        mHlsClient = client;
        mMaxBitrate = maxBitrate;
        // Read before sorting, so the default start is whichever variant was listed first.
        int startBitrate = variantList[0].getBitrate();
        Arrays.sort(variantList);
        // For type 0 the start becomes the last variant with a video codec whose bitrate is below
        // bandwidth, skipping audio-only ones; e.g. video variants 500k, 1M and 2M with bandwidth
        // 1.5M give 1M. If none is below, the first-listed variant stays.
        if (type == 0){
            // pick the highest video variant below the given bandwidth
            for (int i=0; i<variantList.length; i++) {
                int definedBitrate = variantList[i].getBitrate();
                if (variantList[i].getVideoCodec().equalsIgnoreCase("") == false) {
                    if (definedBitrate >= bandwidth)
                        break;
                    startBitrate = definedBitrate;
                }
            }
        }
        // Adds exactly one entry per variant, so list indexes match variantList; entries with an
        // audio codec but no video codec are marked audio-only.
        for (int i=0; i<variantList.length; i++) {
            if (variantList[i].getVideoCodec().equalsIgnoreCase("") == false || variantList[i].getAudioCodec().equalsIgnoreCase("") == false) {
                BitrateInfo bitrateInfo = new BitrateInfo(variantList[i].getBitrate(), (variantList[i].getVideoCodec().equalsIgnoreCase("")) ? true : false);
                mBitrateInfos.add(bitrateInfo);
            }
            else {
                BitrateInfo bitrateInfo = new BitrateInfo(variantList[i].getBitrate(), false);
                mBitrateInfos.add(bitrateInfo);
            }
            // Keeps the first matching index, so with duplicate bitrates the lowest such position
            // wins.
            if (mCurrentBitrateIndex == -1 && variantList[i].getBitrate() == startBitrate)
                mCurrentBitrateIndex = i;
        }
        // correct starting bitrate if its highest compared to maxBitrate supported
        while (mCurrentBitrateIndex >= 0 && mBitrateInfos.get(mCurrentBitrateIndex).getBitrate() > mMaxBitrate)
            mCurrentBitrateIndex--;

        // store the starting bitrate
        mStartingBitrate = (mCurrentBitrateIndex >= 0) ? mBitrateInfos.get(mCurrentBitrateIndex).getBitrate() : -1;

        // The index, and the logged start, is -1 when no variant matched or even the lowest entry
        // exceeds mMaxBitrate; e.g. entries 800k and 1.5M with max 1M and start 1.5M end at index
        // 0, 800k.
        Log.d(TAG, "Starting bitrate " + mStartingBitrate);
    }

    public int getStartingBitrate() {
        return mStartingBitrate;
    }

    public int getMaxBitrate(){
        return mMaxBitrate;
    }

    public void setMaxBitrate(int maxbitrate){
        mMaxBitrate = maxbitrate;
    }

    public int getCurrentBitrate(){
        return mCurrentBitrateIndex;
    }

    public boolean isBitrateSwitchNeeded(String source, int reportedBitrate) {
        boolean ret = false;
        // Assumes mCurrentBitrateIndex is a valid index.
        int currentBitrate = mBitrateInfos.get(mCurrentBitrateIndex).getBitrate();
        Log.d(TAG, "isBitrateSwitchNeeded: " + source + " Current bitrate: " + currentBitrate + " . Reported bitrate:" + reportedBitrate);

        // In manual mode only a pending SwitchUp or SwitchDown yields true, and the reported
        // bitrate is ignored.
        if (mManualBitrateSwitching) {
            if (mManualBitrateSwitch == ManualBitrateSwitch.SwitchDown ||
                    mManualBitrateSwitch == ManualBitrateSwitch.SwitchUp)
                ret = true;
        }
        else {
            // switch Up
            if (reportedBitrate >= currentBitrate * 1.1) {
                // Switching up is considered only when throughput is at least 10% above the
                // current bitrate, e.g. 1.1M or more for a 1M variant.
                int maxTrigetIdx = -1;
                BitrateInfo bitrateInfo = null;
                // Finds the highest later entry the throughput also beats by 10%, stopping at the
                // first such entry above mMaxBitrate; entries it doesn't beat are skipped rather
                // than ending the search.
                for (int i = mCurrentBitrateIndex + 1; i < mBitrateInfos.size(); i++) {
                    bitrateInfo = mBitrateInfos.get(i);
                    if (reportedBitrate >= bitrateInfo.getBitrate() * 1.1) {
                        if (bitrateInfo.getBitrate() > mMaxBitrate)
                            break;
                        maxTrigetIdx = i;
                    }
                }
                // The target must also pass its reliability counter, so a variant recently
                // switched down from needs several qualifying reports before it is chosen again.
                if (bitrateInfo != null && bitrateInfo.getBitrate() != currentBitrate && maxTrigetIdx > mCurrentBitrateIndex) {
                    if (mBitrateInfos.get(maxTrigetIdx).switchRequested()) {
                        mBitrateToSwitchIndex = maxTrigetIdx;
                        ret = true;
                    }
                }
            }
            // switch Down
            else {
                // Any report under the 10% margin steps down exactly one index, unless already at
                // the lowest entry or the next lower one is audio-only.
                if (mCurrentBitrateIndex != 0) {
                    // don't switch down to an audio-only variant
                    if (mBitrateInfos.get(mCurrentBitrateIndex -1).isAudioOnly()) {
                        return false;
                    }
                    // Raising the counter of the variant being left makes later switches back up
                    // to it wait.
                    mBitrateInfos.get(mCurrentBitrateIndex).increaseReliability();
                    mBitrateToSwitchIndex = mCurrentBitrateIndex - 1;
                    ret = true;
                }
            }
        }
        // A pending manual request is cleared by any call reaching here; the audio-only early
        // return leaves it set.
        mManualBitrateSwitch = ManualBitrateSwitch.None;
        return ret;
    }

    public void cancelBitrateSwitch() {
        mBitrateToSwitchIndex = -1;
    }

    /**
     * Queues a one-step move up only if a higher entry exists and fits under mMaxBitrate; it takes
     * effect when doSwitchBitrate runs.
     */
    public void switchBitrateUp() {
        if (mCurrentBitrateIndex < mBitrateInfos.size() -1 &&
                mBitrateInfos.get(mCurrentBitrateIndex + 1).getBitrate() <= mMaxBitrate) {
            mBitrateToSwitchIndex = mCurrentBitrateIndex + 1;
            mManualBitrateSwitch = ManualBitrateSwitch.SwitchUp;
            Log.d(TAG, "Bitrate is switched up manually");
        }
    }

    /**
     * Only indexes above 0 are accepted. Direction is judged against the pending index, not the
     * current one, so with nothing pending (-1) any target counts as SwitchUp.
     */
    public void setBitrateToPlay(int bitrateToSwitchIndex) {
        if (bitrateToSwitchIndex > 0) {
            mManualBitrateSwitch = (bitrateToSwitchIndex < mBitrateToSwitchIndex) ? ManualBitrateSwitch.SwitchDown : ManualBitrateSwitch.SwitchUp;
            mBitrateToSwitchIndex = bitrateToSwitchIndex;
            Log.d(TAG, "Bitrate is switched manually - " + bitrateToSwitchIndex);

        }
    }

    public void switchBitrateDown() {
        if (mCurrentBitrateIndex > 0) {
            mBitrateToSwitchIndex = mCurrentBitrateIndex - 1;
            mManualBitrateSwitch = ManualBitrateSwitch.SwitchDown;
            Log.d(TAG, "Bitrate is switched down manually");
        }
    }

    /**
     * Does nothing unless a target is pending and differs from the current index. It restarts the
     * client at segName's media sequence with the new bitrate and target offset, then clears the
     * pending index.
     */
    public void doSwitchBitrate(String segName, int targetOffsetMs) {
        if (mBitrateToSwitchIndex != -1 && mCurrentBitrateIndex != mBitrateToSwitchIndex) {
            mCurrentBitrateIndex = mBitrateToSwitchIndex;
            BitrateInfo bitrateInfo = mBitrateInfos.get(mBitrateToSwitchIndex);
            Log.d(TAG, "Bitrate is switched to " + bitrateInfo.getBitrate() + " for " + segName);
            int currentMediaSequenceIndex = mHlsClient.getMediaSequenceForSegment(segName);
            Log.d(TAG, "currentMediaSequenceIndex = " + currentMediaSequenceIndex);

            // Read before stop so the restart is given the state from before stopping.
            boolean isPlayingPrimary = mHlsClient.isPlayingPrimary();
            mHlsClient.stop(false);
            mHlsClient.start(bitrateInfo.getBitrate(), currentMediaSequenceIndex, -1, targetOffsetMs, isPlayingPrimary);
            mBitrateToSwitchIndex = -1;
        }
    }

    public void setManualBitrateSwitching(boolean isManualSwitch) {
        mManualBitrateSwitching = isManualSwitch;
    }

}
