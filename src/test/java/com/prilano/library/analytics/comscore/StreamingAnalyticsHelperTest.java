/*
 * Builds comScore streaming label maps through StreamingAnalyticsHelper.create, from MediaParams
 * for content and from AdParams for an ad break, and checks single labels, their defaults and the
 * fallbacks for unknown classifications and break types.
 */
package com.prilano.library.analytics.comscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The comScore streaming label maps for content and for an ad break. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamingAnalyticsHelperTest {

    @Test
    public void contentLabelsCarryTheClipAndDefaultTheRest() {
        // The empty id and the negative duration are there to exercise the defaults.
        final MediaParams params = new MediaParams(MediaParams.AUDIO_LIVE, "1234", "*null", "*null", "*null")
                .setShowTitle("Morning Drive")
                .setId("")
                .setDuration(-5)
                .setContentDistribution("d");
        final Map<String, String> labels = StreamingAnalyticsHelper.create(params);
        // Editing the params after create leaves the map unchanged, which shows that create takes
        // the values at call time.
        params.setShowTitle("changed later");

        assertEquals("1234", labels.get("c2"));
        assertEquals("ac13", labels.get("ns_st_ct"));
        assertEquals("Morning Drive", labels.get("ns_st_pr"));
        // An empty id is sent as *null.
        assertEquals("*null", labels.get("ns_st_ci"));
        // A negative duration is clamped to "0".
        assertEquals("0", labels.get("ns_st_cl"));
        assertEquals("fc", labels.get("ns_st_cmt"));
        assertEquals("d", labels.get("ns_st_cdm"));
        // The content distribution label is stored under the exact key, with no trailing space.
        assertFalse(labels.containsKey("ns_st_cdm "));
        // an unknown classification is sent as *null
        assertEquals("*null", StreamingAnalyticsHelper.create(new MediaParams("xx99")).get("ns_st_ct"));
    }

    @Test
    public void adLabelsFollowTheBreakType() {
        // Duration is taken in the units given, so 15000 appears verbatim in ns_st_cl.
        final Map<String, String> midRoll = StreamingAnalyticsHelper.create(new AdParams(AdParams.MID_ROLL).setDuration(15000));
        assertEquals("1", midRoll.get("ns_st_ia"));
        assertEquals("va12", midRoll.get("ns_st_ct"));
        assertEquals("mid-roll", midRoll.get("ns_st_ad"));
        assertEquals("15000", midRoll.get("ns_st_cl"));

        // an unknown type counts as a pre-roll of unknown length
        final Map<String, String> other = StreamingAnalyticsHelper.create(new AdParams("banner"));
        assertEquals("va11", other.get("ns_st_ct"));
        assertEquals("pre-roll", other.get("ns_st_ad"));
        assertEquals("*null", other.get("ns_st_cl"));
    }
}
