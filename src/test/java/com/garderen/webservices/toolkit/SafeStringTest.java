/*
 * Registers the SafeString serializer and deserializer factories with Axis for String under a test
 * QName. It then writes sample strings into a SOAP body and reads them back through a parsed
 * message, and a second test calls XMLEncoding directly. The round trip works only if the
 * serializer's encoding and the deserializer's decoding undo each other across Axis's own XML
 * escaping and parsing.
 */
package com.garderen.webservices.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garderen.webservices.toolkit.util.SafeStringDeserializerFactory;
import com.garderen.webservices.toolkit.util.SafeStringSerializerFactory;
import com.garderen.webservices.toolkit.util.XMLEncoding;

import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.message.MessageElement;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

/**
 * The SafeString type mapping (S6): a string written by the serializer in a SOAP body and read
 * back by the deserializer, both registered with Axis through their factories.
 */
public class SafeStringTest {
    @Test
    public void stringGoesThroughSerializerAndDeserializerUnchanged() throws Exception {
        QName type = new QName("urn:garderen-test", "SafeString");
        // The message context supplies the type mapping that serialization and the later
        // deserialization both look up.
        MessageContext context = new MessageContext(new AxisServer(new SimpleProvider()));
        TypeMapping mapping = (TypeMapping) context.getTypeMappingRegistry().getDefaultTypeMapping();
        mapping.register(String.class, type, new SafeStringSerializerFactory(String.class, type),
                new SafeStringDeserializerFactory(String.class, type));

        String[] values = {"Tom & Jerry <co> \"Grüße\" 'é'", "über", "&amp; as text"};
        for (int i = 0; i < values.length; i++) {
            StringWriter body = new StringWriter();
            SerializationContext out = new SerializationContext(body, context);
            out.setSendDecl(false);
            // Written without a type attribute, with the flag for sending nulls on.
            out.serialize(new QName("urn:garderen-test", "text"), null, values[i], type, Boolean.TRUE, Boolean.FALSE);
            if (i == 0) // encoded by XMLEncoding, then escaped as XML text
                assertTrue(body.toString(), body.toString().contains("Tom &amp;amp; Jerry &amp;lt;co&amp;gt;"));

            Message message = new Message("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>");
            message.setMessageContext(context);
            MessageElement text = message.getSOAPEnvelope().getFirstBody();
            // The parser undoes Axis's escaping and the deserializer undoes XMLEncoding, so each
            // value comes back exactly, including the literal &amp; in the third one.
            assertEquals(values[i], text.getValueAsType(type));
        }
    }

    @Test
    public void unknownEntitiesAreLeftAloneAndCharactersBeyondTheBasicPlaneKeptWhole() {
        // Known named and numeric references are replaced, with hex &#xd; giving a carriage
        // return, while &auml; and &foo; stay as written.
        assertEquals("&auml; & ' < &foo; \r \u00e9", XMLEncoding.decode("&auml; &amp; &apos; &lt; &foo; &#xd; &#233;"));
        // Markup characters get named entities, and ü gets a decimal reference.
        assertEquals("a &lt;b&gt; &amp; &#252;", XMLEncoding.encode("a <b> & \u00fc"));
        // A surrogate pair is written as a single reference to its code point, 128512, rather than
        // two, and decoding rebuilds the pair.
        assertEquals("&lt;&#128512;", XMLEncoding.encode("<\ud83d\ude00"));
        assertEquals("<\ud83d\ude00", XMLEncoding.decode("&lt;&#128512;"));
    }
}
