/*
 * Checks that Strings round-trips text through Base64 compression and that RichText adds an
 * underline span only when asked.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void aCompressedTextComesBackWithItsLines() {
        // The text mixes \n and \r\n and ends on a newline, so both kinds of line ending and the
        // trailing one must survive the round trip.
        final String text = "Harbour Street bridge\nOne lane open\r\nUse Mill Road\n";
        assertEquals(text, Strings.decompressFromBase64(Strings.compressToBase64(text, ""), ""));
    }

    @Test
    public void richTextUnderlinesOnlyWhenAsked() {
        final SpannableStringBuilder plain = Strings.RichText.from("Traffic").underline(false).build();
        // Counts UnderlineSpan over the whole text: none when false, exactly one when true.
        assertEquals(0, plain.getSpans(0, plain.length(), UnderlineSpan.class).length);
        final SpannableStringBuilder underlined = Strings.RichText.from("Traffic").underline(true).build();
        assertEquals(1, underlined.getSpans(0, underlined.length(), UnderlineSpan.class).length);
    }
}
