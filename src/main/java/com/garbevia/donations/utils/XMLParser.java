package com.garbevia.donations.utils;

import java.util.ArrayList;

/**
 * A parser utility class to help extract XML data out of XML documents 
 *
 */
public class XMLParser {
	
	private static XMLParser parserInstance = null;
	
	/**
	 * The values are inverted relative to their names' meaning as flags: pass NO_ATTRIBUTES (true)
	 * for a bare "<tag>" and HAS_ATTRIBUTES (false) for a tag with attributes.
	 */
	public static final Boolean NO_ATTRIBUTES = true;
	public static final Boolean HAS_ATTRIBUTES = false;
	
	protected XMLParser() {
	}
	
	public static XMLParser getInstance() {
		if (parserInstance == null) {
			parserInstance = new XMLParser();
		}
		return parserInstance;
	}
	
	/**
	 * Extract the value from a tag in an xml string
	 * 
	 * @param tag The tag name of interest, without the < and > signs
	 * @param xmlContent The complete xml string
	 * @param noAttributes true if the tag to look for has no attributes
	 * @return
	 */
	public String getTagValue(String tag, String xmlContent, Boolean noAttributes) {
		
		// This is a plain text search, not an XML parse: it takes the first match and does no
		// nesting or unescaping. For example, getTagValue("id", "<a><id>7</id></a>",
		// NO_ATTRIBUTES) returns "7". It returns null for null content or a missing or unclosed
		// tag.
		int startPos = -1;
		int endPos = -1;
		String startTag = null;
		String endTag = null;
		String tagValue = null;
		
		if (xmlContent != null) {
			if (noAttributes == true) {
				startTag = "<" + tag + ">";
			}
			else {
				// With attributes, the tag is matched as "<tag " and the value starts after the
				// next ">".
				startTag = "<" + tag + " ";
			}
			
			endTag = "</" + tag + ">";
			
			startPos = xmlContent.indexOf(startTag);
			if (startPos > -1) {
				// The end tag is searched from the start position, so an earlier closing tag is
				// never used.
				endPos = xmlContent.indexOf(endTag, startPos);
				if (endPos > -1) {
					startPos = xmlContent.indexOf(">", startPos);
					if (startPos > -1) {
						startPos += 1;
						tagValue = xmlContent.substring(startPos, endPos);
					}
				}
			}
		}
		return tagValue;
	}
	
	/**
	 * Returns null rather than an empty list when nothing matches.
	 */
	public ArrayList<String> getTagValues(String tag, String xmlContent, Boolean noAttributes) {
		int startPos = -1;
		int endPos = -1;
		String startTag = null;
		String endTag = null;
		String tagValue = null;
		ArrayList<String> tagValues = null;
		
		if (xmlContent != null) {
			if (noAttributes) {
				startTag = "<" + tag + ">";
			}
			else {
				startTag = "<" + tag + " ";
			}
			
			endTag = "</" + tag + ">";
			
			startPos = xmlContent.indexOf(startTag);
			
			while (startPos > -1) {
				endPos = xmlContent.indexOf(endTag, startPos);
				
				if (endPos > -1) {
					startPos = xmlContent.indexOf(">", startPos);
					if (startPos > -1) {
						startPos += 1;
						tagValue = xmlContent.substring(startPos, endPos);
						if (tagValues == null) {
							tagValues = new ArrayList<String>();
						}
						tagValues.add(tagValue);
						// Move on
						startPos = xmlContent.indexOf(startTag, endPos);
					}
				}
				else {
					// Unclosed tag: the whole result is discarded
					return null;
				}
			}
			
		}
		
		return tagValues;
	}
}
