/*
 * Parses an XML string with SAX, using the object itself as the handler. The element and text
 * callbacks are empty, so a parse only walks the document and throws SAXException when the XML is
 * malformed. Subclasses can override the callbacks to collect data.
 */
package com.ixvivel.cloudzljc.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPaser extends DefaultHandler {
	private SAXPaser handler = this;

	public void getResult(String xml) throws SAXException, IOException,
			ParserConfigurationException {
		// 创建一个SAX解析工厂
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 创建一个SAX解析器
		SAXParser parser = spf.newSAXParser();
		// The string is encoded as UTF-8 bytes, which matches what the parser assumes when the XML
		// has no encoding declaration.
		ByteArrayInputStream bais = new ByteArrayInputStream(
				xml.getBytes("UTF-8"));
		parser.parse(bais, handler);
	}

	// 不解析外部实体
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Every external entity resolves to empty text, so no file or URL named in the document is
		// opened while parsing.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	}

}
