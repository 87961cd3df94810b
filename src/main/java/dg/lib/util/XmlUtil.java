package dg.lib.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtil
{
	/**
	 * Parses an XML text.
	 * @throws IllegalArgumentException if the text is not well-formed XML
	 */
	public static Document getXmlFromString(String xml)
	{
		// Parser setup errors and malformed text both become IllegalArgumentException, so callers
		// catch one unchecked type.
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not valid XML", e);
		}
	}

	/**
	 * @return The text of the first element named tag under element, or null if there is none.
	 */
	public static String getTagValue(String tag, Element element)
	{
		// Searches all descendants in document order, not only direct children.
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
