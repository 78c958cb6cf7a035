/*
 * Gathers an element's text across SAX character callbacks and, at the element's end, stores the
 * XMLEncoding-decoded text as the value before the base class finishes the element.
 */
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

	/**
	 * Text may arrive in several chunks per element, so the buffer is created lazily and appended
	 * to.
	 */
	public void characters(char[] chars, int start, int length) throws SAXException {
		if (buf == null)
			buf = new StringBuffer();

		buf.append(chars, start, length);
	}

	public void onEndElement(String namespace, String localName, DeserializationContext context)
		throws SAXException {
		if (buf != null) {
			value = XMLEncoding.decode(buf.toString());
			// Reset so the next element starts from an empty buffer.
			buf = null;
		} else {
			// An element with no character data yields an empty string rather than null.
			value = "";
		}
		super.onEndElement(namespace, localName, context);
	}
}
