/*
 * Parses the whole response text into a DOM tree once, in the constructor, so malformed XML fails
 * when the object is built rather than later; getDocument hands back that same tree each time.
 */
package jp.co.sydanor.fusion.core.util.net;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The response text of InternetServiceClient, parsed into a DOM document.
 */
public class XmlResponse {

	private Document document;

	public XmlResponse(String text) throws IOException, SAXException, ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}

	public Document getDocument() {
		return document;
	}
}
