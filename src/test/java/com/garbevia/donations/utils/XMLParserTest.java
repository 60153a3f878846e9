/*
 * Tests XMLParser's string-based tag lookup, where the attributes flag decides whether a tag
 * carrying attributes can match at all.
 */
package com.garbevia.donations.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class XMLParserTest {
    private final XMLParser parser = XMLParser.getInstance();

    @Test
    public void aTagValueIsTheFirstMatchWithOrWithoutAttributes() {
        assertEquals("7", parser.getTagValue("id", "<a><id>7</id><id>8</id></a>", XMLParser.NO_ATTRIBUTES));
        assertEquals("x", parser.getTagValue("item", "<item sku=\"1\">x</item>", XMLParser.HAS_ATTRIBUTES));
        // Without HAS_ATTRIBUTES the tag carrying an attribute does not match, so the lookup gives
        // null.
        assertNull(parser.getTagValue("item", "<item sku=\"1\">x</item>", XMLParser.NO_ATTRIBUTES));
    }

    @Test
    public void missingAndUnclosedTagsGiveNull() {
        assertNull(parser.getTagValue("id", "<a></a>", XMLParser.NO_ATTRIBUTES));
        assertNull(parser.getTagValue("id", "<id>7", XMLParser.NO_ATTRIBUTES));
        assertNull(parser.getTagValue("id", null, XMLParser.NO_ATTRIBUTES));
        assertNull(parser.getTagValues("id", "<a></a>", XMLParser.NO_ATTRIBUTES));
        // One unclosed match makes getTagValues give null for the whole text, not the matches
        // before it.
        assertNull(parser.getTagValues("id", "<id>7</id><id>8", XMLParser.NO_ATTRIBUTES));
    }

    @Test
    public void tagValuesListsEveryMatchInOrder() {
        // With NO_ATTRIBUTES the attributed tag in the middle is passed over, and the list keeps
        // the order of the text.
        assertEquals(Arrays.asList("7", "8"), parser.getTagValues("id", "<id>7</id>x<id k=\"v\">no</id><id>8</id>", XMLParser.NO_ATTRIBUTES));
        assertEquals(Arrays.asList("1", "2"), parser.getTagValues("id", "<id a=\"1\">1</id><id b=\"2\">2</id>", XMLParser.HAS_ATTRIBUTES));
    }
}
