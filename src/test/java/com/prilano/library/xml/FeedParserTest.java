/*
 * Feeds small weather XML through FeedParser, records each callback as a string in calls, and
 * keeps the list handed to onComplete in completed. Every test selects items with one XPath
 * expression and maps column expressions, evaluated against each item, to XPath result types. The
 * expected output shows items reported one by one and then a single completion carrying all rows.
 * A failing column is reported on its own without dropping its item.
 */
package com.prilano.library.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    private static final String WEATHER = "<weather>"
            + "<current><icon>3</icon><currentConditions><temperature>21</temperature></currentConditions></current>"
            + "<forecast day=\"monday\"><high>25</high></forecast>"
            + "<forecast day=\"tuesday\"><high>19</high></forecast>"
            + "</weather>";

    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null unless onComplete runs, which the broken-XML test relies on.
     */
    private List<Map<String, Map.Entry<QName, Object>>> completed;

    private void parse(String xml, String xpath, Map<String, QName> columns) throws IOException {
        // The parser does its work during construction: the instance is neither kept nor called
        // again, yet the tests read the results right after.
        new FeedParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), xpath, columns, false) {
            @Override
            public void onItem(String xpathExpression, Map<String, Map.Entry<QName, Object>> data, Node node,
                               XPath xpath, int itemCounter, int xpathExpressionCounter) {
                calls.add("item " + xpathExpression + " " + node.getNodeName() + " " + itemCounter + " " + xpathExpressionCounter);
            }

            @Override
            public void onComplete(String xpathExpression, List<Map<String, Map.Entry<QName, Object>>> data) {
                calls.add("complete " + xpathExpression);
                completed = data;
            }

            @Override
            public void onError(Exception exception) {
                calls.add("error");
            }

            @Override
            public void onError(String xpathExpression, Node node, XPath xpath, int itemCounter,
                                int xpathExpressionCounter, Exception exception) {
                calls.add("column error " + xpathExpression + " " + itemCounter + " " + xpathExpressionCounter);
            }
        };
    }

    @Test
    public void readsEachItemsColumnsThenCompletes() throws IOException {
        final Map<String, QName> columns = new LinkedHashMap<>();
        columns.put("@day", XPathConstants.STRING);
        columns.put("high/text()", XPathConstants.STRING);
        // count(*) counts the item's child elements: each forecast holds only high, so the value
        // is 1.0, a Double because the column asks for NUMBER.
        columns.put("count(*)", XPathConstants.NUMBER);
        parse(WEATHER, "/weather/forecast", columns);

        // Two forecast elements give two onItem calls numbered 1 and 2, each with 3 columns,
        // followed by one onComplete.
        assertEquals(List.of("item /weather/forecast forecast 1 3", "item /weather/forecast forecast 2 3",
                "complete /weather/forecast"), calls);
        assertEquals(2, completed.size());
        assertEquals("tuesday", completed.get(1).get("@day").getValue());
        assertEquals("19", completed.get(1).get("high/text()").getValue());
        // Each cell keeps its requested result type as the key beside the value.
        assertEquals(XPathConstants.NUMBER, completed.get(0).get("count(*)").getKey());
        assertEquals(1.0, completed.get(0).get("count(*)").getValue());
    }

    @Test
    public void aBrokenColumnIsLeftOutOfItsItem() throws IOException {
        final Map<String, QName> columns = new LinkedHashMap<>();
        columns.put("icon/text()", XPathConstants.STRING);
        // "currentConditions/[" is not a valid XPath expression, so this column fails.
        columns.put("currentConditions/[", XPathConstants.STRING);
        columns.put("currentConditions/temperature", XPathConstants.STRING);
        parse(WEATHER, "/weather/current", columns);

        // The column error comes before its item's onItem. Its counters are item 1 and column 2,
        // the position of the failing column, while onItem still reports 3.
        assertEquals(List.of("column error currentConditions/[ 1 2", "item /weather/current current 1 3",
                "complete /weather/current"), calls);
        // The failing column is absent from the row, not present with a null value.
        assertFalse(completed.get(0).containsKey("currentConditions/["));
        assertEquals("21", completed.get(0).get("currentConditions/temperature").getValue());
    }

    @Test
    public void brokenXmlIsAnErrorWithoutItems() throws IOException {
        // The current element is never closed, so the input is not well-formed.
        parse("<weather><current></weather>", "/weather/current", Map.of("icon", XPathConstants.STRING));

        // Only the general onError fires: there is no onItem, no column error and no onComplete.
        assertEquals(List.of("error"), calls);
        assertTrue(completed == null);
    }
}
