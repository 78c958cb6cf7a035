package com.garderen.portal.util.internal;

import com.garderen.portal.config.PortalConfigUtils;
import com.garderen.portal.util.Base64Utils;
import com.garderen.portal.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * These utility methods deal with content that should be placed into web pages.
 * 
 */
public final class WebUtils
{

    /**
     * This is a convenience method and calls the real encodeURL method with a
     * default of ISO-8859-1.
     * 
     * @param value the url value
     * @return String with the URL-safe encoded value.
     */
    public static String encodeURL(String value)
    {
        // Passes ISO-8859-1 as the target encoding to the private encodeURL.
        return encodeURL(value, "ISO-8859-1");
    }

    /**
     * Read from portal configuration once and cached in this static field.
     */
    private static String characterEncoding = null;
    private static String getCharacterEncoding()
    {
        if (characterEncoding == null)
        {
            characterEncoding = PortalConfigUtils
                    .getProperty("portal.character.encoding.default");
            if (characterEncoding == null)
            {
                // An unset property falls back to UTF8.
                characterEncoding = "UTF8";
            }

            // make sure we can encode and decode using the chosen character
            // encoding
            try
            {
                // The probe bytes are decoded and re-encoded only so that an unsupported encoding
                // name throws here and is replaced by UTF8.
                String v = new String(new byte[]
                { 0x38, 0x18, 0x7F, (byte) 0x80, 0x04, 0x07 },
                        characterEncoding);
                v.getBytes(characterEncoding);
            }
            catch (UnsupportedEncodingException uee)
            {
                characterEncoding = "UTF8";
            }
        }
        return characterEncoding;
    }

    /* This does the actual work of doing a URL encoding. */
    private static String encodeURL(String value, String encoding)
    {
        char[] chars;

        try
        {
            // If the conversion throws UnsupportedEncodingException, the original value is encoded
            // unchanged.
            value = StringUtils.convertEncoding(value, getCharacterEncoding(),
                    encoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            // keep the value unconverted
        }

        chars = value.toCharArray();

        // Use a StringBuffer with a predetermined size to speed up
        // the encoding process.
        final StringBuffer buf = new StringBuffer(chars.length * 2);

        for (int i = 0; i < chars.length; i++)
        {
            final char c = chars[i];

            if ((c >= 'A') && (c <= 'Z'))
            {
                buf.append(c);
            }
            else if ((c >= 'a') && (c <= 'z'))
            {
                buf.append(c);
            }
            else if ((c >= '0') && (c <= '9'))
            {
                buf.append(c);
            }
            else
            {
                // Besides letters and digits, only - * . _ are kept as is. Everything else, space
                // included, is percent-encoded, so space becomes %20 rather than '+'.
                switch (c)
                {
                    case '-':
                    case '*':
                    case '.':
                    case '_':
                        buf.append(c);
                        break;
                    default:
                        buf.append('%');
                        // Only the low 8 bits of c are written, as two hex digits; e.g. '/' (0x2F)
                        // becomes %2F.
                        buf.append(HEX_CHAR[(c >>> 4) & 0xf]);
                        buf.append(HEX_CHAR[c & 0xf]);
                        break;
                }

            }
        }
        return buf.toString();
    }

    /** Hex characters used for URL encoding */
    private static final char[] HEX_CHAR =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F' };

    /**
     * Creates the HTTP Authorization header String for the specified username
     * and password. This method can be used by clients that need to send a
     * basic authorization Authorization header to a Web server.
     * 
     * @param username
     *            the username to use in the authorization header.
     * @param password
     *            the password to use in the authorization header.
     * @return the Authorization header
     */
    public static String getAuthorizationRequest(String username,
            String password)
    {
        // Both parts are required, but an empty string is accepted.
        if ((username == null) || (password == null))
        {
            throw new IllegalArgumentException(
                    "Specified username or password was null.");
        }
        else
        {
            // HTTP Basic credentials: "username:password" is Base64-encoded after the "Basic "
            // prefix.
            String encodeStr = username + ":" + password;
            return "Basic " + Base64Utils.encode(encodeStr);
        }
    }

    /**
     * Appends name/value pairs onto a URL. The HashMap of values must contain
     * only Strings, String[] (arrays of Strings) or null.
     * 
     * @param baseUrl
     *            the base URL
     * @param vals
     *            the hash of name/value pairs to append to the base URL
     * @return the URL with the query string
     */
    public static String addQueryString(String baseUrl, Map vals)
    {

        // validate parameters
        if ((null == vals) || (null == baseUrl))
        {
            // A null map or null base URL returns baseUrl unchanged, which may be null.
            return baseUrl;
        }

        // maybe URL ends in a "?", remove it
        if (baseUrl.endsWith("?"))
        {
            // A trailing '?' is dropped so the first pair does not produce "??"; "page?" with
            // {a="1"} gives "page?a=1".
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        int question = baseUrl.indexOf("?");
        // A URL that already has a query string gets its new pairs joined with '&'.
        boolean first = (question == -1);

        StringBuffer url = new StringBuffer(baseUrl);

        // Pairs come out in the map's iteration order. A non-String key throws ClassCastException.
        Iterator names = vals.keySet().iterator();
        while (names.hasNext())
        {
            // values other than String, String[] or null are skipped
            String key = (String) names.next();
            Object o = vals.get(key);
            if ((null == o) || (o instanceof String))
            {
                String val = (String) o;
                url.append((first) ? "?" : "&");
                url.append(encodeURL(key));
                url.append("=");
                // A null value yields "name=" with an empty value.
                if (null != val)
                {
                    url.append(encodeURL(val));
                }
                first = false;
            }
            else if (o instanceof String[])
            {
                String[] svals = (String[]) o;
                // Each array element repeats the name, so {a=["1","2"]} appends "a=1&a=2". An
                // empty array adds nothing.
                for (int i = 0; i < svals.length; i++)
                {
                    String ekey = encodeURL(key);
                    url.append((first) ? "?" : "&");
                    url.append(ekey);
                    url.append("=");
                    url.append(encodeURL(svals[i]));
                    first = false;
                }

            }
        }
        return url.toString();
    }

    /**
     * This method converts XML markup characters into XML predefined entities.
     * These are &amp; &lt; &gt; &#39; &quot;
     * 
     * @param text the input to convert
     * @return the result after markup has been converted
     */
    public static String charsToXMLEntities(String text)
    {
        // Null or empty text gives "", never null.
        if (StringUtils.isEmpty(text))
        {
            return ("");
        }

        char[] cs = text.toCharArray();

        // Use a StringBuffer with a predetermined size to speed up
        // the encoding process.
        final StringBuffer buf = new StringBuffer(text.length() * 2);

        for (int i = 0; i < cs.length; i++)
        {
            switch (cs[i])
            {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '\'':
                    buf.append("&#39;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(cs[i]);
                    break;
            }
        }
        return buf.toString();
    }

    /**
     * This method converts XML predefined entities into XML markup characters.
     * The predefined entities are: &amp; &lt; &gt; &#39; &apos; &quot;
     * 
     * @param text the input from which to extract characters
     * @return the characters with out the xml entities
     */
    public static String xmlEntitiesToChars(String text)
    {
        if (text == null)
        {
            return ("");
        }

        // Decodes in place. Each recognised entity of 4 to 6 chars writes one char, so pos never
        // passes i and unread input is never overwritten.
        char cs[] = text.toCharArray();
        int pos = 0;

        for (int i = 0; i < cs.length; ++i)
        {
            boolean hit = false;
            // A '&' as the last char has no room for an entity and is copied as is.
            if (cs.length - i > 1 && cs[i] == '&')
            {
                hit = true;
                switch (cs[i + 1])
                {
                    case 'a': /* &apos; or &amp; */
                        // Matching starts at index 2 of the entity, since '&' and the letter after
                        // it were already checked.
                        if (charArrayMatch(cs, i + 2, APOS, 2))
                        {
                            // Moves i to the entity's last char; the loop's ++i then steps past
                            // it. For example, "a&lt;b" gives "a<b".
                            i += APOS.length - 1;
                            cs[pos++] = '\'';
                        }
                        else if (charArrayMatch(cs, i + 2, AMP, 2))
                        {
                            i += AMP.length - 1;
                            cs[pos++] = '&';
                        }
                        else
                        {
                            hit = false;
                        }

                        break;
                    case 'q': /* &quot; */
                        if (charArrayMatch(cs, i + 2, QUOT, 2))
                        {
                            i += QUOT.length - 1;
                            cs[pos++] = '"';
                        }
                        else
                        {
                            hit = false;
                        }

                        break;
                    case 'l': /* &lt; */
                        if (charArrayMatch(cs, i + 2, LT, 2))
                        {
                            i += LT.length - 1;
                            cs[pos++] = '<';
                        }
                        else
                        {
                            hit = false;
                        }

                        break;
                    case 'g': /* &gt; */
                        if (charArrayMatch(cs, i + 2, GT, 2))
                        {
                            i += GT.length - 1;
                            cs[pos++] = '>';
                        }
                        else
                        {
                            hit = false;
                        }

                        break;
                    case '#': /* &#39; */
                        if (charArrayMatch(cs, i + 2, SQUOTE, 2))
                        {
                            i += SQUOTE.length - 1;
                            cs[pos++] = '\'';
                        }
                        else
                        {
                            hit = false;
                        }

                        break;
                    default:
                        // Unknown or malformed entities such as "&foo;" or "&#60;" are copied
                        // unchanged.
                        hit = false;
                }
            }

            if (!hit)
            {
                // Target will be <= i, so can write in place...
                cs[pos++] = cs[i];
            }
        }

        return new String(cs, 0, pos);
    }

    private static final char[] APOS = "&apos;".toCharArray();
    private static final char[] QUOT = "&quot;".toCharArray();
    private static final char[] GT = "&gt;".toCharArray();
    private static final char[] LT = "&lt;".toCharArray();
    private static final char[] AMP = "&amp;".toCharArray();
    private static final char[] SQUOTE = "&#39;".toCharArray();

    /**
     * Compares the tail of <code>compare</code> from
     * <code>compareOffset</code> with <code>source</code> starting at
     * <code>sourceOffset</code>.
     */
    private static boolean charArrayMatch(final char[] source,
            final int sourceOffset, final char[] compare,
            final int compareOffset)
    {
        // lengths cannot match
        if (source.length - sourceOffset < compare.length - compareOffset)
        {
            // Guards against reading past the end of source. "&lt" at offset 2 has 1 char left but
            // LT needs 2 more, so the result is false.
            return false;
        }

        // The compare array does not match the source array,
        // starting the compareStart point.
        int i = compareOffset;
        int o = sourceOffset;
        while (i < compare.length)
        {
            if (source[o] != compare[i])
            {
                return false;
            }
            ++i;
            ++o;
        }

        return true;
    }

    /**
     * Determine the server domain from the host name, i.e. everything after
     * the first dot. E.g. if hostname = mycompany-dev.com, serverDomain is
     * set to "com"
     * 
     * @param host String the host name
     * @return String the site domain.
     */
    public static String getServerDomain(String host)
    {
        String serverDomain = "";

        // A host with no dot yields "", and a null host throws NullPointerException.
        int pt = host.indexOf(".");
        if (pt > -1)
        {
            serverDomain = host.substring(pt + 1); // e.g. "com"
        }

        return serverDomain;
    }

    /**
     * Parse the siteDNS/sitePrefix from the hostName passed in.
     * 
     * @param host String the host name
     * @return String the site prefix
     */
    public static String getSiteDNSFromHostName(String host)
    {
        String siteDNS = "";

        int pt = host.indexOf(".");
        if (pt > -1)
        {
            // Text before the first dot. A host with no dot gives "", and so does ".com".
            siteDNS = host.substring(0, pt); // e.g. "mycompany-dev"
        }

        return siteDNS;
    }
}
