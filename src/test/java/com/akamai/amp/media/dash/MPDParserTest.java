/*
 * Loads one inline DASH manifest into MPDParser and checks what the parser exposes: the
 * presentation's type and times in seconds, both adaptation sets in document order, their
 * representations, and a SegmentTemplate only at the level where the XML places it.
 */
package com.akamai.amp.media.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MPDParserTest {
    /**
     * The video set carries its SegmentTemplate at set level and has two representations. The
     * audio set takes its content type from a ContentComponent child and puts its template inside
     * its single representation, with a presentationTimeOffset too large for an int.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\""
            + " mediaPresentationDuration=\"PT1M30.6S\" minBufferTime=\"PT2S\" maxSegmentDuration=\"PT4S\">\n"
            + " <Period>\n"
            + "  <AdaptationSet id=\"1\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
            + "   <SegmentTemplate timescale=\"1000\" duration=\"4000\" media=\"v_$Number$.m4s\" initialization=\"v_init.mp4\" startNumber=\"1\"/>\n"
            + "   <Representation id=\"v1\" codecs=\"avc1.42c01e\" width=\"640\" height=\"360\" bandwidth=\"800000\"/>\n"
            + "   <Representation id=\"v2\" codecs=\"avc1.4d401f\" width=\"1280\" height=\"720\" bandwidth=\"2400000\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet id=\"2\" mimeType=\"audio/mp4\" lang=\"en\">\n"
            + "   <ContentComponent contentType=\"audio\"/>\n"
            + "   <Representation id=\"a1\" codecs=\"mp4a.40.2\" bandwidth=\"128000\" sampleRate=\"48000\" numChannels=\"2\">\n"
            + "    <SegmentTemplate timescale=\"48000\" presentationTimeOffset=\"86400000000\" duration=\"192000\" media=\"a_$Number$.m4s\"/>\n"
            + "   </Representation>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";

    @Test
    public void manifestGivesItsAdaptationSetsAndRepresentations() {
        MPDParser parser = new MPDParser();
        parser.loadManifest(MPD);

        assertEquals("static", parser.getType());
        // PT1M30.6S is 90.6 s, and the expected 91 means the fraction is rounded to a whole second
        // rather than dropped.
        assertEquals(91, parser.getDuration());
        assertEquals(2, parser.getMinBufferTime());
        assertEquals(4, parser.getMaxSegmentDuration());
        assertEquals(2, parser.getAdaptionSets().size());

        AdaptationSet video = parser.getAdaptionSets().get(0);
        assertEquals("video/mp4", video.getMimeType());
        assertEquals(true, video.getSegmentAlignment());
        // The duration stays in timescale units: 4000 at a timescale of 1000 per second is 4 s,
        // and it is returned unconverted.
        assertEquals(4000, video.getSegmentTemplate().getDuration());
        assertEquals("v_$Number$.m4s", video.getSegmentTemplate().getMediaUrl());
        assertEquals(2, video.getContentRepresentations().size());
        ContentRepresentation hd = video.getContentRepresentations().get(1);
        assertEquals(2400000, hd.getBandwidth());
        assertEquals(1280, hd.getWidth());
        assertEquals(720, hd.getHeight());
        // The set-level template is not copied down to the set's representations.
        assertNull(hd.getSegmentTemplate());

        AdaptationSet audio = parser.getAdaptionSets().get(1);
        assertEquals("en", audio.getLanguage());
        // The content type comes from the ContentComponent child, since this set has no such
        // attribute of its own.
        assertEquals("audio", audio.getContentType());
        ContentRepresentation aac = audio.getContentRepresentations().get(0);
        assertEquals(48000, aac.getSampleRate());
        assertEquals(2, aac.getNumChannels());
        assertEquals(48000, aac.getSegmentTemplate().getTimescale());
        // 86,400,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so the offset must be kept as
        // a long; at timescale 48000 it is 1,800,000 s.
        assertEquals(86_400_000_000L, aac.getSegmentTemplate().getPresentationTimeOffset());
        // In the other direction, a template inside a representation does not appear on its set.
        assertNull(audio.getSegmentTemplate());
    }
}
