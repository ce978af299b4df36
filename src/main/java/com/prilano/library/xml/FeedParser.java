/*
 * Parses a whole XML stream into a DOM inside the constructor, selects item nodes with one XPath
 * expression, and evaluates every column expression against each node, handing the results to the
 * abstract callbacks. All callbacks run during construction, before a subclass constructor body,
 * so subclass fields assigned there are not yet set when the callbacks run. A parse or
 * item-expression failure goes to onError(Exception) and ends the work with no other callback. A
 * failing column is reported, and the item is still kept.
 */
package com.prilano.library.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Reads items out of an XML document with XPath. The document is parsed when the parser is made:
 * every node that the item expression selects is one item, and every column is an expression
 * evaluated against the item's node, e.g. "title/text()" or "@day", for a result of the given
 * type (an {@link XPathConstants} name such as {@link XPathConstants#STRING}).
 * <p>
 * Each item is a map from the column expression to its type and value. Items are reported one by
 * one through {@link #onItem}, then all together through {@link #onComplete}.
 */
public abstract class FeedParser {

    /**
     * @param inputStream       the document; it is read, not closed
     * @param xpathExpression   selects the item nodes, e.g. "/weather/forecast"
     * @param columns           the column expressions and their result types
     * @param isNamespaceAware  whether namespaces are processed
     * @throws IOException      when the stream can't be read
     */
    public FeedParser(final InputStream inputStream, final String xpathExpression,
                      final Map<String, QName> columns, final boolean isNamespaceAware) throws IOException {
        final Document document;
        // One XPath object serves every evaluation and is passed to the callbacks, so they can
        // evaluate further expressions on the node.
        final XPath xpath = XPathFactory.newInstance().newXPath();
        final NodeList nodes;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(isNamespaceAware);
            try {
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            } catch (ParserConfigurationException unsupported) {
                // not supported by this platform's parser; its own entity limits apply
            }
            final DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(final String publicId, final String systemId) {
                    // external entities and DTDs are never loaded
                    return new InputSource(new StringReader(""));
                }
            });
            // An IOException from reading the stream is not caught here and leaves the
            // constructor, unlike the other failures.
            document = builder.parse(inputStream);
            nodes = (NodeList) xpath.evaluate(xpathExpression, document, XPathConstants.NODESET);
        } catch (SAXException | ParserConfigurationException | XPathExpressionException exception) {
            onError(exception);
            return;
        }

        // Sized to the node count; when nothing matches, onComplete still runs with an empty list.
        final List<Map<String, Map.Entry<QName, Object>>> items = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            final int itemCounter = i + 1;
            // The item keeps its columns in the iteration order of the given map, so a
            // LinkedHashMap of columns gives a predictable order.
            final Map<String, Map.Entry<QName, Object>> item = new LinkedHashMap<>();
            int expressionCounter = 0;
            for (final Map.Entry<String, QName> column : columns.entrySet()) {
                // Incremented before evaluating, so a failing column reports its own 1-based
                // number; after the loop the count equals columns.size() whether or not any column
                // failed.
                expressionCounter++;
                try {
                    // The column's QName both chooses the result type (String, Double, Boolean,
                    // Node or NodeList) and is stored next to the value, so readers know which
                    // type to cast to.
                    final Object value = xpath.evaluate(column.getKey(), node, column.getValue());
                    item.put(column.getKey(), new AbstractMap.SimpleImmutableEntry<>(column.getValue(), value));
                } catch (XPathExpressionException exception) {
                    // the item goes on without this column
                    onError(column.getKey(), node, xpath, itemCounter, expressionCounter, exception);
                }
            }
            // The same map object goes into the list and to onItem, so changes made in onItem show
            // up in onComplete.
            items.add(item);
            onItem(xpathExpression, item, node, xpath, itemCounter, expressionCounter);
        }
        onComplete(xpathExpression, items);
    }

    /**
     * One item, as soon as its columns are read.
     * @param itemCounter               the item's number, from 1
     * @param xpathExpressionCounter    how many column expressions were evaluated
     */
    public abstract void onItem(String xpathExpression, Map<String, Map.Entry<QName, Object>> data, Node node,
                                XPath xpath, int itemCounter, int xpathExpressionCounter);

    /**
     * All items, in document order, after the last {@link #onItem}.
     */
    public abstract void onComplete(String xpathExpression, List<Map<String, Map.Entry<QName, Object>>> data);

    /**
     * The document isn't well-formed or the item expression is invalid; nothing else is reported.
     */
    public abstract void onError(Exception exception);

    /**
     * A column expression failed on one item.
     * @param xpathExpression           the column expression
     * @param xpathExpressionCounter    the column's number, from 1
     */
    public abstract void onError(String xpathExpression, Node node, XPath xpath, int itemCounter,
                                 int xpathExpressionCounter, Exception exception);
}
