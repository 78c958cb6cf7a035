package com.garderen.webservices.toolkit.util;

public class XMLEncoding {

  //-------------------------------------------------------------------------
  // Constants
  //-------------------------------------------------------------------------

  private static final char[] QUOTE = new char[] {'q', 'u', 'o', 't'};
  private static final char[] APOSTROPHE = new char[] {'a', 'p', 'o', 's'};
  private static final char[] AMPERSAND = new char[] {'a', 'm', 'p'};
  private static final char[] RETURN = new char[] {'#', 'x', 'd' };

  /**
   * This method escapes certain characters in the parameters/property string.
   * It looks into the data text for the characters shown below:
   * 
   * &lt -> &amp;lt;
   * > -> &amp;gt;
   * " -> &amp;quot;
   * ' -> &amp;apos;
   * & -> &amp;amp;
   * \r -> &#xd; (carriage return)
   * characters above 127 -> &#(decimal code);
   * 
   * The text is returned untouched unless it contains one of
   * &lt;, &gt;, ", ' or &amp;. A null or empty text yields "".
   * 
   * @param str - text to escape
   * @return String in which the characters above are replaced by the
   *         corresponding XML entities or decimal character references.
   */

  public static String encode(String str) {
    if (str == null || str.length() == 0) {
      return "";
    }

    char[] original = str.toCharArray();
    if (!XMLEncoding.needsEncoding(original)) {
      return str;
    }

    StringBuffer buf = new StringBuffer(str.length());
    XMLEncoding.appendEncoded(original, buf);
    return buf.toString();
  }

  /**
  * Escapes all the given Strings.
  * Static convenience method for <code>String XMLEncoding.encode(String)</code>
  * @param values Strings to encode.
  * @return Encoded Strings.
  */

 public static String[] encode(String[] values) {
   for (int i=0; i<values.length; i++)
     values[i] = encode(values[i]);
   return values;
 }

  /**
   * Escapes the given String, appending it to
   * <code>buf</code>.
   * This method should be used instead of
   * <code>encode(String)</code> whenever possible.
   * <p><b>Note:</b> If str is <code>null</code> this method does nothing.
   */

  public static void appendEncoded(String str, StringBuffer buf) {
    if (str == null || str.length() == 0)
      return;

    char[] original = str.toCharArray();
    if (XMLEncoding.needsEncoding(original)) {
      XMLEncoding.appendEncoded(original,buf);
    }
    else {
      buf.append(original);
    }
  }

  /**
   * This method unescapes certain characters in the parameters/property string.
   * It looks into the data text for the following strings:
   * 
   * &amp;lt; -> &lt;
   * &amp;gt; -> &gt;
   * &amp;quot; -> "
   * &amp;apos; -> '
   * &amp;amp; -> &
   * &#xd; -> \r (carriage return)
   * &#(decimal code); -> the character with that code
   * 
   * Other entities are left untouched.
   * 
   * @param str - text to unescape
   * @return String with escaped XML entities replaced by characters.
   */
  public static String decode(String str) {
    if (str == null || str.length() == 0) {
      return "";
    }
    if (XMLEncoding.needsDecoding(str)) {
      StringBuffer buf = new StringBuffer(str.length());
      XMLEncoding.appendDecoded(str.toCharArray(), buf);
      return buf.toString();
    }

    return str;
  }

  /**
  * Unescapes all the Strings.
  * Static convenience method for <code>String XMLEncoding.decode(String)</code>
  * @param values Strings to decode.
  * @return Unencoded strings.
  */

 public static String[] decode(String[] values) {
   for (int i=0; i<values.length; i++)
     values[i] = decode(values[i]);
   return values;
 }

  /**
   * Unescapes the given String, appending it to
   * <code>buf</code>.
   * This method should be used instead of
   * <code>decode(String)</code> whenever possible.
   * <p><b>Note:</b> If str is <code>null</code> this method does nothing.
   */

  public static void appendDecoded(String str, StringBuffer buf) {
    if (str == null || str.length() == 0)
      return;

    if (XMLEncoding.needsDecoding(str))
      XMLEncoding.appendDecoded(str.toCharArray(), buf);
    else
      buf.append(str);
  } 

  private final static void appendDecoded(char[] value, StringBuffer buf) {

    int s1  = -1;
    int e1  = -1;

    char ch;
    for (int x=0; x<value.length; ++x) {
      switch (ch = value[x]) {
        case '&' :
          s1 = x+1;
          for (int w=s1; w<value.length; ++w) {
            if (value[w] == ';') {
              e1 = w;
              break;
            }
          }
          if (e1 > s1) {
            XMLEncoding.appendDecodedEntity(value, s1, e1-s1, buf);
            x = e1;
          }
          else
            buf.append(ch);
          break;

        default :
          buf.append(ch);
          break;
      }
    }
  }

  private final static void appendEncoded(char[] value, StringBuffer buf) {
    for (int x=0; x<value.length; ++x) {
      switch (value[x]) {
        case '<':
          buf.append("&lt;");
          break;
        case '>':
          buf.append("&gt;");
          break;
        case '"':
          buf.append("&quot;");
          break;
        case '\'':
          buf.append("&apos;");
          break;
        case '&':
          buf.append("&amp;");
          break;
        case '\r':
          buf.append("&#xd;");
          break;
        default:
          if (value[x] > 127) { // 127 = ASCII upper bounds
            int codePoint = Character.codePointAt(value, x);
            buf.append("&#");
            buf.append(codePoint);
            buf.append(";");
            x += Character.charCount(codePoint) - 1;
          }
          else {
            buf.append(value[x]);
          }
          break;
      }
    }
  }

  private final static void appendDecodedEntity(
    char[]       value,
    int          s1,
    int          l1,
    StringBuffer buf) {

    char ch;
    switch (ch = value[s1]) {
      case '#' :
        if (XMLEncoding.equals(value, s1, l1, XMLEncoding.RETURN)) {
          buf.append('\r');
          return;
        }
        try {
          String decimalCode = new String(value, s1 + 1, l1 - 1);
          int entityValue = Integer.parseInt(decimalCode);
          buf.appendCodePoint(entityValue);
          return;
        }
        catch (Throwable t) {
          // not a decimal reference; the entity is kept as written
        }
        break;

      case 'g' :
        if (l1 == 2 && value[s1+1] == 't')
          buf.append('>');
        else
          break;
        return;

      case 'l' :
        if (l1 == 2 && value[s1+1] == 't')
          buf.append('<');
        else
          break;
        return;

      case 'a':
        if (XMLEncoding.equals(value, s1, l1, XMLEncoding.APOSTROPHE))
          buf.append('\'');
        else if (XMLEncoding.equals(value, s1, l1, XMLEncoding.AMPERSAND))
          buf.append('&');
        else
          break;
        return;
      case 'q':
        if (XMLEncoding.equals(value, s1, l1, XMLEncoding.QUOTE))
          buf.append('"');
        else
          break;
        return;
    }
    buf.append('&');
    buf.append(value, s1, l1);
    buf.append(';');
  }

  private final static boolean needsDecoding(String orig) {
    return orig.indexOf('&') >= 0;
  }

  private final static boolean needsEncoding(char[] orig) {
    for (int x=0; x<orig.length; ++x) {
      switch (orig[x]) {
        case '<':
        case '>':
        case '"':
        case '\'':
        case '&':
          return true;
          
        default:
        }
    }
    return false;
  }

  private final static boolean equals(
    char[] value1,
    int    offset,
    int    length,
    char[] value2) {

    if (length == value2.length) {
      for (int x=0; x<length; ++x) {
        if (value1[offset+x] != value2[x])
          return false;
      }
      return true;
    }
    else
      return false;
  }

}
