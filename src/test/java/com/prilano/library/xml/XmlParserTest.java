/*
 * Runs XmlParser over in-memory documents and compares the full callback sequence, recorded as
 * strings, with what each document should produce. The tests fix document order and depth counting
 * from 1 at the root. They expect attributes right after their open tag and trimmed text with
 * entities and CDATA merged. They also expect local names when namespace-aware, and a parse error
 * that ends the run with onError and no onComplete.
 */
package com.prilano.library.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /** Parses the document and returns the callbacks as they came. */
    private static List<String> parse(String xml, Charset charset, boolean isNamespaceAware) {
        final List<String> calls = new ArrayList<>();
        // The text is encoded with the given charset, and the parser gets only the stream, so it
        // must find the encoding itself.
        new XmlParser(new ByteArrayInputStream(xml.getBytes(charset)), isNamespaceAware) {
            @Override
            public void onOpenTag(String tag, int depth) {
                calls.add("open " + tag + " " + depth);
            }

            @Override
            public void onAttribute(String tag, int depth, String attribute, String value) {
                calls.add("attr " + tag + " " + depth + " " + attribute + "=" + value);
            }

            @Override
            public void onText(String tag, int depth, String text) {
                calls.add("text " + tag + " " + depth + " " + text);
            }

            @Override
            public void onCloseTag(String tag, int depth) {
                calls.add("close " + tag + " " + depth);
            }

            @Override
            public void onError(Exception exception) {
                calls.add("error");
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        }.parse();
        return calls;
    }

    @Test
    public void reportsTagsAttributesAndTextInDocumentOrder() {
        // The title's outer spaces are expected to be dropped and the entity and CDATA section
        // joined into one text callback; whitespace between tags gives no text at all.
        final String xml = "<?xml version=\"1.0\"?>\n"
                + "<rss xmlns:atom=\"http://www.w3.org/2005/Atom\">\n"
                + "  <atom:link rel=\"self\" href=\"http://x/sports-news\"/>\n"
                + "  <item id=\"7\" time=\"100\">\n"
                + "    <title> City &amp; <![CDATA[weather]]> </title>\n"
                + "  </item>\n"
                + "</rss>";
        // Without namespace awareness, atom:link keeps its prefix and the xmlns declaration
        // arrives as an ordinary attribute. The self-closing link still gets a close at the same
        // depth.
        assertEquals(Arrays.asList(
                "open rss 1", "attr rss 1 xmlns:atom=http://www.w3.org/2005/Atom",
                "open atom:link 2", "attr atom:link 2 rel=self", "attr atom:link 2 href=http://x/sports-news",
                "close atom:link 2",
                "open item 2", "attr item 2 id=7", "attr item 2 time=100",
                "open title 3", "text title 3 City & weather", "close title 3",
                "close item 2", "close rss 1", "complete"),
                parse(xml, StandardCharsets.UTF_8, false));
    }

    @Test
    public void namespaceAwareGivesLocalNamesAndReadsTheEncodingFromTheBytes() {
        // UTF-16 with a byte-order mark, as the weather store hands it over
        final String xml = "<w:feed xmlns:w=\"urn:w\"><w:city>Montr\u00e9al</w:city></w:feed>";
        // The document carries no encoding declaration. With namespaces on, w:feed and w:city
        // arrive as feed and city, and the xmlns attribute is not reported.
        assertEquals(Arrays.asList("open feed 1", "open city 2", "text city 2 Montr\u00e9al", "close city 2",
                "close feed 1", "complete"),
                parse(xml, StandardCharsets.UTF_16, true));
    }

    @Test
    public void brokenXmlStopsWithAnErrorAndNoCompletion() {
        // Text read before the mismatched close tag is still reported, and the error then ends the
        // callbacks.
        assertEquals(Arrays.asList("open items 1", "open item 2", "text item 2 a", "error"),
                parse("<items><item>a</items>", StandardCharsets.UTF_8, false));
    }
}
