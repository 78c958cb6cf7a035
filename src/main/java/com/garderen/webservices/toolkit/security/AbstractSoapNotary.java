/*
 * Signs outgoing Axis SOAP requests and checks signatures on incoming ones. Subclasses supply the
 * version, time, subject, extended value, key operations and optional extra data. makeSignature
 * asks the subclass for time, subject and extended, signs them, and attaches the five parts as a
 * signature element in the SOAP header, as an XML string in a request HTTP header, or both, as
 * Configuration directs. It then calls applyCustomData. verifySignature reads the parts from the
 * HTTP header first and falls back to the envelope. It rejects incomplete sets or a different
 * version, then hands the parts to the subclass verify, and the required flag decides whether an
 * unsigned request is refused.
 */
package com.garderen.webservices.toolkit.security;

import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.SoapLogger;
import com.garderen.webservices.toolkit.util.XMLEncoding;

import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class AbstractSoapNotary
   implements AxisSoapNotary
{

   protected AbstractSoapNotary()
   {
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public void setEnabled(boolean val)
   {
      enabled = val;
   }

   public boolean isRequired()
   {
      return required;
   }

   public void setRequired(boolean val)
   {
      required = val;
   }

   /**
    * Does nothing by default, so the response is left as received.
    */
   public void handleResponse(MessageContext msgContext, String serviceName)
      throws AxisFault
   {
   }

   protected abstract String getVersion();

   /**
    * The value is written as decimal text in the time part and parsed back with Long.parseLong on
    * the receiving side.
    */
   protected abstract long getTime()
      throws Exception;

   protected abstract String getSubject()
      throws Exception;

   protected abstract String getExtended()
      throws Exception;

   /**
    * The returned string becomes the data part, and the receiver passes it to verify together with
    * the same subject, extended and time.
    */
   protected abstract String sign(String subject, String extended, long time)
      throws Exception;

   /**
    * Returning normally lets verifySignature finish without a fault, and any exception thrown here
    * is wrapped in an AxisFault.
    */
   protected abstract void verify(String data, String subject, String extended, long time)
      throws Exception;

   /**
    * Runs last in makeSignature, after any signature headers have been attached.
    */
   protected void applyCustomData(MessageContext msgContext)
      throws AxisFault
   {
   }

   /**
    * Get the signature data and apply them to the SOAP message. The
    * get...() and applyCustomData( ) method is defined in the
    * concrete implementation of AxisSoapNotary.
    * 
    * @param msgContext The SOAP message context.
    * @throws AxisFault Any exception.
    */
   @Override
   public final void makeSignature(MessageContext msgContext, String serviceName)
         throws AxisFault {

      SOAPMessage message = msgContext.getMessage();
      logger.debug(getClass(), "TRACE: inside makeSignature() of AbstractSoapNotary.");

      if (logger.isDebugging(getClass())) {
         logger.debug(getClass(), "Enter: makeSignature() for soapService: " + serviceName);
      }

      try {
         // Each value is fetched once, so the signature, the envelope header and the HTTP header
         // all carry the same numbers.
         long time = getTime();
         String subject = getSubject();
         String extended = getExtended();
         String signature = sign(subject, extended, time);

         // The two flags are independent. When both are false, the signature is computed but not
         // attached anywhere.
         if (Configuration.doSignSoapEnvelope()) {
            SOAPEnvelope envelope = (SOAPEnvelope) message.getSOAPPart().getEnvelope();

            // Create the document builder objects
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // Create document structure
            Element element = doc.createElementNS("http://security.garderen.com", "signature");
            doc.appendChild(element);

            Element subelement = doc.createElement("version");
            element.appendChild(subelement);
            Text textelement = doc.createTextNode(getVersion());
            subelement.appendChild(textelement);

            subelement = doc.createElement("time");
            element.appendChild(subelement);
            // Written as plain decimal, so time 1234 becomes the text "1234".
            textelement = doc.createTextNode(time + "");
            subelement.appendChild(textelement);

            subelement = doc.createElement("subject");
            element.appendChild(subelement);
            textelement = doc.createTextNode(subject);
            subelement.appendChild(textelement);

            subelement = doc.createElement("extended");
            element.appendChild(subelement);
            textelement = doc.createTextNode(extended);
            subelement.appendChild(textelement);

            subelement = doc.createElement("data");
            element.appendChild(subelement);
            textelement = doc.createTextNode(signature);
            subelement.appendChild(textelement);

            // Build the SOAPHeaderElement from the doc
            SOAPHeaderElement header = new SOAPHeaderElement(doc.getDocumentElement());
            header.setEnvelope(envelope);

            // Add it to the message
            envelope.getHeader().addChildElement(header);

            logger.debug(getClass(), "TRACE: makeSignature() is signing envelope.");
         }

         if (Configuration.doSignHttpHeader()) {
            // Builds the same five parts as a compact string. Subject, extended and data are
            // escaped through XMLEncoding, while version and time are appended unescaped.
            StringBuffer buffer = new StringBuffer();

            buffer.append("<signature><version>");
            buffer.append(getVersion());
            buffer.append("</version><time>");
            buffer.append(time);
            buffer.append("</time><subject>");
            XMLEncoding.appendEncoded(subject, buffer);
            buffer.append("</subject><extended>");
            XMLEncoding.appendEncoded(extended, buffer);
            buffer.append("</extended><data>");
            XMLEncoding.appendEncoded(signature, buffer);
            buffer.append("</data></signature>");

            // Stored in the message context's request header table, replacing any earlier value
            // under the same key.
            addHeader(msgContext, HTTP_HEADER_KEY, buffer.toString());
            logger.debug(getClass(), "TRACE: makeSignature() is signing http header.");
         }


         applyCustomData(msgContext);
      } catch (Throwable thrw) {
         logger.error(getClass(), "Failure while attempting to makeSignature() for soapService: " + serviceName, thrw);
         throw new AxisFault("Failure while attempting to makeSignature() for soapService: " + serviceName, thrw);
      } finally {
         if (logger.isDebugging(getClass())) {
            logger.debug(getClass(), "Exit: makeSignature for soapService: " + serviceName);
         }
      }
   }

   /**
    * Verify the SOAP message is signed using a non-null signature.
    * The verify( ) method is defined in concrete implementations of
    * AxisSoapNotary.
    *
    *
    * @param msgContext The SOAP message context containing the SOAP message.
    * @throws AxisFault Any exception.
    */
   @Override
   public final void verifySignature(MessageContext msgContext, String serviceName)
         throws AxisFault {

      SOAPMessage message = msgContext.getMessage();
      logger.debug(getClass(), "TRACE: inside verifySignature() of AbstractSoapNotary.");


      try {
         // The envelope is consulted only when the HTTP header is absent or empty.
         Map signatureValues = getSignatureDataFromHttpHeader(msgContext);

         if (signatureValues == null) {
            signatureValues = getSignatureDataFromEnvelope(message);

            if (signatureValues == null) {
               // With no signature in either place, required decides between a fault and silent
               // acceptance.
               if (isRequired()) {
                  throw new AxisFault("Requests to Web Service: " + serviceName
                        + " must be signed.  No signature found!");
               } else {
                  return;
               }
            }

            logger.debug(getClass(), "TRACE: verifySignature() signature found in soap envelope.");
         } else {
            logger.debug(getClass(), "TRACE: verifySignature() signature found in http header.");
         }

         // Only the five known names can be keys, so a size below five means at least one part is
         // absent. For example, version, time and subject alone produce "Missing: extended,
         // data.".
         if (signatureValues.size() < SIGNATURE_ELEMENTS.length) {
            StringBuffer buffer = new StringBuffer();
            boolean comma = false;
            buffer.append("Signature appears to be incomplete.  Missing: ");

            for (int i = 0; i < SIGNATURE_ELEMENTS.length; i++) {
               if (!signatureValues.containsKey(SIGNATURE_ELEMENTS[i])) {
                  if (comma) {
                     buffer.append(", ");
                  }

                  buffer.append(SIGNATURE_ELEMENTS[i]);
                  comma = true;
               }
            }

            buffer.append(".");
            logger.error(getClass(), buffer.toString());
            throw new AxisFault(buffer.toString());
         }


         String version = (String) signatureValues.get("version");
         String time = (String) signatureValues.get("time");
         String subject = (String) signatureValues.get("subject");
         String extended = (String) signatureValues.get("extended");
         String data = (String) signatureValues.get("data");

         // Only verify if the version is the same.
         if (!getVersion().equals(version)) {
            throw new AxisFault("Signature Version is Incompatible.  Using: " + getVersion() + " Received: "
                  + version + " for soapService: " + serviceName);
         }

         // A time such as "12a" makes parseLong throw NumberFormatException, which the first catch
         // clause reports.
         verify(data, subject, extended, Long.parseLong(time));
      } catch (NumberFormatException nfe) {
         logger.error(getClass(), "Invalid time component for signature while processing request for soapService: "
               + serviceName, nfe);
         throw new AxisFault("Invalid time component for signature while processing request for soapService: "
               + serviceName, nfe);
      } catch (Throwable thrw) {
         logger.error(getClass(), "error while attempting to verify signature for soapService: " + serviceName, thrw);
         throw new AxisFault("An exception occured while attempting to verify an incoming soap request"
               + " for soapService: " + serviceName, thrw);
      }
   }

   protected void addHeader(MessageContext msgContext, String key, String value)
   {
      getMessageHeaders(msgContext).put(key, value);
   }

   protected void addCookie(MessageContext msgContext, Cookie cookie)
   {
      // Appends "name=value" to the cookie property already in the context, joined by "; ". For
      // example, an existing "a=1" plus cookie b with a null value gives "a=1; b=".
      StringBuffer cookieString = new StringBuffer();
      String cookieHeader = msgContext.getStrProp(HTTPConstants.HEADER_COOKIE);

      if (cookieHeader != null && cookieHeader.length() > 0) {
         cookieString.append(cookieHeader);
         cookieString.append("; ");
      }

      cookieString.append(cookie.getName());
      cookieString.append('=');

      String value = cookie.getValue();
      if (value != null) {
         cookieString.append(value);
      }

      msgContext.setProperty(HTTPConstants.HEADER_COOKIE, cookieString.toString());
   }

   private Map getSignatureDataFromHttpHeader(MessageContext msgContext)
      throws Exception
   {
      // The signature header is read from the servlet request stored in the context, under the
      // same key makeSignature writes.
      HttpServletRequest req = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
      String httpHeader = req.getHeader(HTTP_HEADER_KEY);

      if ((httpHeader != null) && (httpHeader.length() > 0)) {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setValidating(false);
         // Namespace awareness makes getLocalName return element names, which
         // extractSignatureValues relies on.
         factory.setNamespaceAware(true);
         // The header comes from the caller; refuse DTDs and external entities
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         factory.setExpandEntityReferences(false);

         DocumentBuilder builder = factory.newDocumentBuilder();
         Document doc = builder.parse(new StringBufferInputStream(httpHeader));

         return extractSignatureValues(doc.getDocumentElement());
      }

      return null;
   }

   private Map getSignatureDataFromEnvelope(SOAPMessage message)
         throws Throwable {
      javax.xml.soap.SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
      SOAPHeader header = envelope.getHeader();
      // getElement returns null when the header has no child named signature.
      SOAPElement signature = getElement("signature", header);

      if (signature == null) {
         return null;
      }
      // The Axis element is converted to DOM so both sources share one extraction routine.
      Element element = ((MessageElement) signature).getAsDOM();
      return extractSignatureValues(element);
   }

   /**
    * Compares local names only, ignoring namespace; the first match wins and no match gives null.
    */
   private SOAPElement getElement(String name, SOAPElement element)
         throws AxisFault {
      // Searches direct children only, so a signature nested deeper is not found.
      Iterator iter = element.getChildElements();

      while (iter.hasNext()) {
         SOAPElement subelement = (SOAPElement) iter.next();

         if (name.equals(subelement.getElementName().getLocalName())) {
            return subelement;
         }
      }

      return null;
   }

   private static Map extractSignatureValues(Element element)
   {
      Map values = new HashMap(SIGNATURE_ELEMENTS_SET.size());
      NodeList nodes = element.getChildNodes();

      // Only direct children of the signature element are examined.
      for (int i = 0; i < nodes.getLength(); i++) {
         Node node = nodes.item(i);
         String local = node.getLocalName();

         // Text and comment nodes have a null local name, which the set never contains, so
         // whitespace between elements is skipped.
         if (SIGNATURE_ELEMENTS_SET.contains(local)) {
            // an empty element yields an empty value
            if (node.hasChildNodes()) {
               Node subnode = node.getFirstChild();

               // Only the first child is read. If it is not a plain text node, for example a CDATA
               // section or a comment, the part is left out and later reported as missing. A
               // repeated element overwrites the earlier value.
               if (subnode.getNodeType() == Node.TEXT_NODE) {
                  values.put(local, subnode.getNodeValue());
               }
            } else {
               values.put(local, "");
            }
         }
      }

      return values;
   }

   private Hashtable getMessageHeaders(MessageContext msgContext)
   {
      // The table is created and stored on first use, so later addHeader calls add to the same
      // one.
      Hashtable headers = (Hashtable) msgContext.getProperty(HTTPConstants.REQUEST_HEADERS);

      if (headers == null) {
         headers = new Hashtable();
         msgContext.setProperty(HTTPConstants.REQUEST_HEADERS, headers);
      }

      return headers;
   }

   private static final String HTTP_HEADER_KEY = "com.garderen.webservices.signature";
   /**
    * This order sets the order of names in the incomplete-signature message.
    */
   private static final String[] SIGNATURE_ELEMENTS =
         {"version", "time", "subject", "extended", "data"};
   /**
    * Filled from SIGNATURE_ELEMENTS by the static block below and used for membership tests during
    * extraction.
    */
   private static final Set SIGNATURE_ELEMENTS_SET = new HashSet();

   static {
      for (int i = 0; i < SIGNATURE_ELEMENTS.length; ++i) {
         SIGNATURE_ELEMENTS_SET.add(SIGNATURE_ELEMENTS[i]);
      }
   }

   /**
    * Exposed only through its accessors in this class.
    */
   private boolean enabled;
   /**
    * Read by verifySignature when no signature is found.
    */
   private boolean required;
   protected final SoapLogger logger = Configuration.getLogger();

}
