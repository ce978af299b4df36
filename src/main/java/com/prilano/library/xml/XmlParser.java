/*
 * Walks a pull parser over the stream once, turning start, text and end events into callbacks. A
 * stack of open element names tells onText which element the text belongs to. parse ends in either
 * onComplete or a single onError, and closes the stream in both cases. A runtime exception thrown
 * by a callback is not caught, so it skips both onComplete and onError, although the stream is
 * still closed.
 */
package com.prilano.library.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Streaming XML parser that reports what it reads through callbacks, in document order: each
 * element's opening tag, then each of its attributes, then its text, then its closing tag.
 * <p>
 * Depth counts from 1 for the root element. Text is trimmed, and text that is only white space is
 * not reported. Element and attribute names are local names when the parser is namespace aware,
 * otherwise the names as written (e.g. "atom:link").
 */
public abstract class XmlParser {

    private final InputStream inputStream;
    private final boolean isNamespaceAware;

    /**
     * @param inputStream       the document; its encoding is read from its first bytes
     *                          (byte-order mark or XML declaration), else UTF-8. It is closed by
     *                          {@link #parse()}.
     * @param isNamespaceAware  whether namespaces are processed
     */
    public XmlParser(final InputStream inputStream, final boolean isNamespaceAware) {
        this.inputStream = inputStream;
        this.isNamespaceAware = isNamespaceAware;
    }

    public abstract void onOpenTag(String tag, int depth);

    public abstract void onAttribute(String tag, int depth, String attribute, String value);

    public abstract void onText(String tag, int depth, String text);

    public abstract void onCloseTag(String tag, int depth);

    /**
     * Called once, when the document can't be read or isn't well-formed; parsing stops there and
     * {@link #onComplete()} is not called.
     */
    public abstract void onError(Exception exception);

    /**
     * Called once, after the end of the document.
     */
    public abstract void onComplete();

    /**
     * Reads the whole document on the calling thread.
     */
    public void parse() {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, isNamespaceAware);
            parser.setInput(inputStream, null);

            // the open elements, innermost first: text belongs to the first
            final Deque<String> openTags = new ArrayDeque<>();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    final int depth = parser.getDepth();
                    openTags.push(tag);
                    onOpenTag(tag, depth);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        onAttribute(tag, depth, parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    final String text = parser.getText().trim();
                    // The stack check skips text with no open element; with mixed content such as
                    // <p>a<b>x</b>c</p>, both "a" and "c" go to p in separate calls.
                    if (!text.isEmpty() && !openTags.isEmpty()) {
                        // At a text event, getDepth gives the enclosing element's depth, the same
                        // depth its onOpenTag received.
                        onText(openTags.peek(), parser.getDepth(), text);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The parser rejects mismatched tags, so the name popped here equals getName()
                    // below.
                    openTags.pop();
                    onCloseTag(parser.getName(), parser.getDepth());
                }
                // next() yields only start, text, end and end-document events, so comments and
                // processing instructions never reach the callbacks, and entity references arrive
                // already expanded in the text.
                eventType = parser.next();
            }
            onComplete();
        } catch (XmlPullParserException | IOException exception) {
            onError(exception);
        } finally {
            try {
                // Closed whatever the outcome; a failure to close is dropped because the result
                // has already been reported.
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
