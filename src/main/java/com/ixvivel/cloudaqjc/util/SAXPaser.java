/*
 * Runs a SAX parse over a string with itself as the handler; every callback override is empty, so
 * a parse collects nothing and only signals malformed input by throwing SAXException.
 */
package com.ixvivel.cloudaqjc.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPaser extends DefaultHandler {
	private SAXPaser handler = this;

	public void getResult(String resultStr) throws SAXException, IOException,
			ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		// The text becomes UTF-8 bytes before parsing; IOException and parser setup errors
		// propagate to the caller.
		InputStream is = new ByteArrayInputStream(resultStr.getBytes("UTF-8"));
		parser.parse(is, handler);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	}
}
