package com.garderen.webservices.toolkit.util;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Converts a Java String to XML, lightly encoding the value. The inverse of
 * SafeStringDeserializer, which decodes the text it reads through XMLEncoding.
 */
public class SafeStringSerializer implements Serializer {
	public QName xmlType;

	public Class javaType;

	public SafeStringSerializer(Class javaType, QName xmlType) {
		this.xmlType = xmlType;
		this.javaType = javaType;
	}

	public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
		throws IOException {
		context.startElement(name, attributes);
		if (value != null) {
			// written escaped, so the reader gets the encoded text back and decodes it once
			context.writeSafeString(XMLEncoding.encode(value.toString()));
		}
		context.endElement();
	}

	public Element writeSchema(Class javaType, Types types) throws Exception {
		return null;
	}

	public String getMechanismType() {
		return Constants.AXIS_SAX;
	}
}
