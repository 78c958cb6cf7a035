package com.garderen.webservices.toolkit.util;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.xml.sax.SAXException;

/**
 * Converts XML to a Java String, lightly decoding the value.
 */
public class SafeStringDeserializer extends DeserializerImpl {
	public QName xmlType;

	public Class javaType;

	private StringBuffer buf;

	public SafeStringDeserializer(Class javaType, QName xmlType) {
		this.xmlType = xmlType;
		this.javaType = javaType;
	}

	public void characters(char[] chars, int start, int end) throws SAXException {
		if (buf == null)
			buf = new StringBuffer();

		// SAX passes the length of the chunk as the last argument
		buf.append(chars, start, end);
	}

	public void onEndElement(String namespace, String localName, DeserializationContext context)
		throws SAXException {
		if (buf != null) {
			value = XMLEncoding.decode(buf.toString());
			buf = null;
		} else {
			value = "";
		}
		super.onEndElement(namespace, localName, context);
	}
}
