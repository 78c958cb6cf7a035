package com.garderen.webservices.toolkit.config;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to handle parsing the XML contents of a web services 
 * security.xml file. A List of configured entries is returned. 
 * 
 **/
class SecurityFileParser extends DefaultHandler
{
   /**
    * SAX may split one element's text across several characters() calls, so the text is gathered
    * here until the end tag.
    */
   private StringBuffer buffer = new StringBuffer();
   private SecurityEntry entry;
   private List entries = new ArrayList();
   
   /**
    * Parses the given XML string with the SAX2 parser and returns
    * a List of well formed SecurityEntry objects.
    * 
    * @param content The XML text to parse.
    * 
    * @return A List of SecurityEntry objects.
    * 
    * @throws IOException If a problem occurs while reading from
    *                     the content.
    * @throws SAXException If a problem occurs during parsing.
    */
   static public List loadEntries(String content) throws IOException, SAXException
   {
      // A new handler for each call keeps the state of separate loads apart.
      SecurityFileParser parser = new SecurityFileParser();
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser saxParser = null;
      try
      {
         //
         // do not resolve external entities
         //
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         saxParser = factory.newSAXParser();
      }
      catch (ParserConfigurationException e)
      {
         // Lets callers handle a single exception type. An unrecognised feature already throws a
         // SAXException subclass from setFeature.
         throw new SAXException(e);
      }
      saxParser.parse(new InputSource(new StringReader(content)), parser);
   
      return parser.entries;
   }
   
   public void startElement(String uri, String localName, String qName, Attributes attr) 
      throws SAXException
   {
      // Every later field element applies to the entry opened most recently.
      if ("service".equals(qName))
      {
         entry = new SecurityEntry();
      }
   }
   
   public void characters(char[] ch, int start, int length)
   {
      buffer.append(ch, start, length);
   }
   
   public void endElement(String uri, String localName, String qName) throws SAXException
   {
      // The buffer holds all text since the previous end tag, including whitespace between tags.
      // Trimming removes that whitespace.
      String text = buffer.toString().trim();
      //
      // reset for next element
      //
      buffer.setLength(0);
      if (text.length() == 0)
      {
         // Blank text becomes null. A blank endpoint_address therefore ends in
         // IllegalArgumentException, not SAXException.
         text = null;
      }
      if ("name".equals(qName))
      {
         if (isEmpty(text))
         {
            throw new SAXException("Required service 'name' element not provided!");
         }
         entry.setName(text);
      }
      else if ("enabled".equals(qName))
      {
         // Any text other than "true" in any case, including no text, sets false.
         entry.setEnabled("true".equalsIgnoreCase(text));
      }
      else if ("notary".equals(qName))
      {
         if (isEmpty(text))
         {
            throw new SAXException("Required service 'notary' element not provided!");
         }
         entry.setNotary(text);
      }
      else if ("signature_required".equals(qName))
      {
         entry.setSignatureRequired("true".equalsIgnoreCase(text));
      }
      else if ("endpoint_address".equals(qName))
      {
         try
         {
            entry.addEndpointAddress(text);
         }
         catch (MalformedURLException e)
         {
            throw new SAXException("Malformed URL in 'endpoint_address' element: " + text);
         }
      }
      else if ("service".equals(qName))
      {
         // Blank name or notary text already threw above. This check drops, without error, a
         // service that lacks either element entirely.
         if (entry.validate())
         {
            entries.add(entry);
         }
      }
   }   
   
   private boolean isEmpty(String text)
   {
      return (text == null || text.length() == 0);
   }
}
