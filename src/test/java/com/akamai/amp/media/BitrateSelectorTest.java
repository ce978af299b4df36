/*
 * Checks how a BitrateSelector picks its first variant and then moves between variants as the
 * bandwidth reported for each segment changes. The variants are given in no particular order, and
 * one of them is audio-only. Each switch is a pair of calls: isBitrateSwitchNeeded decides, then
 * doSwitchBitrate applies the change.
 */
package com.akamai.amp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.akamai.amp.media.hls.HlsClient;
import com.akamai.amp.media.hls.VariantItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitrateSelectorTest {
    /** Listed as a master playlist may list them: not in bitrate order, one audio-only. */
    private static VariantItem[] variants() {
        return new VariantItem[]{
                new VariantItem(800000, 640, 360, "avc1.42e01e", "Baseline", "mp4a.40.2"),
                new VariantItem(64000, 0, 0, "", "", "mp4a.40.2"),
                new VariantItem(2000000, 1280, 720, "avc1.4d401f", "Main", "mp4a.40.2"),
                new VariantItem(300000, 416, 234, "avc1.42e01e", "Baseline", "mp4a.40.2")};
    }

    /**
     * Maps the selector's current index back to a bitrate through the array the selector was built
     * with.
     */
    private static int playing(BitrateSelector selector, VariantItem[] sorted) {
        return sorted[selector.getCurrentBitrate()].getBitrate();
    }

    /**
     * With third argument 8,000,000 and fifth 1,000,000, 2,000,000 exceeds the fifth, so 800,000
     * is picked; with a third of 500,000, 300,000 is picked. With fourth argument 1, the first
     * listed variant, 800,000, wins although 2,000,000 fits both bounds.
     */
    @Test
    public void startingBitrate() {
        // Akamai algorithm: the highest video variant below the measured bandwidth
        assertEquals(800000, new BitrateSelector(new HlsClient(null), variants(), 8000000, 0, 1000000).getStartingBitrate());
        // ... lowered to the maximum bitrate
        assertEquals(300000, new BitrateSelector(new HlsClient(null), variants(), 500000, 0, 1000000).getStartingBitrate());
        // Apple algorithm: the first variant listed
        assertEquals(800000, new BitrateSelector(new HlsClient(null), variants(), 8000000, 1, 3000000).getStartingBitrate());
    }

    @Test
    public void switchesFollowTheMeasuredBandwidth() {
        VariantItem[] sorted = variants();
        BitrateSelector selector = new BitrateSelector(new HlsClient(null), sorted, 8000000, 0, 500000);
        selector.setManualBitrateSwitching(false);
        assertEquals(300000, playing(selector, sorted));

        // up to the highest variant the bandwidth exceeds by 10%
        assertTrue(selector.isBitrateSwitchNeeded("s1.ts", 2500000));
        // 2,500,000 exceeds 2,000,000 × 1.1 = 2,200,000, so the switch jumps straight from 300,000
        // past 800,000.
        selector.doSwitchBitrate("s1.ts", -1);
        assertEquals(2000000, playing(selector, sorted));

        // a bandwidth within 10% of the current bitrate steps one variant down
        assertTrue(selector.isBitrateSwitchNeeded("s2.ts", 2100000));
        // 2,100,000 is under 2,200,000, so the selector steps down to the next lower variant by
        // bitrate, 800,000.
        selector.doSwitchBitrate("s2.ts", -1);
        assertEquals(800000, playing(selector, sorted));
        assertTrue(selector.isBitrateSwitchNeeded("s3.ts", 100000));
        // Even at 100,000, the selector drops only one step, to 300,000.
        selector.doSwitchBitrate("s3.ts", -1);
        assertEquals(300000, playing(selector, sorted));

        // never down to the audio-only variant
        assertFalse(selector.isBitrateSwitchNeeded("s4.ts", 100000));
    }
}
