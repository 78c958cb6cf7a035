/*
 * Checks the string, web, array, date and file helpers and the MD5 of InputData. Each test calls
 * static helpers or a DateUtils instance directly and compares exact outputs. The tests share no
 * state, and the file test makes its own temporary directory and removes it at the end.
 */
package com.garderen.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garderen.portal.util.internal.InputData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The string, web, file and data helpers (U5).
 */
public class UtilsTest {
    @Test
    public void convertEncodingRoundTrips() throws Exception {
        // convertEncoding encodes with the first charset and decodes with the second. Each ü
        // becomes two UTF-8 bytes, which read back as two Latin-1 characters, and the reverse call
        // restores the text.
        String garbled = StringUtils.convertEncoding("über grün", "UTF-8", "ISO-8859-1");
        assertEquals("Ã¼ber grÃ¼n", garbled);
        assertEquals("über grün", StringUtils.convertEncoding(garbled, "ISO-8859-1", "UTF-8"));
    }

    @Test
    public void convertEncodingReportsMalformedInput() throws Exception {
        // Decoding is strict: the byte that Latin-1 gives for é cannot start a UTF-8 sequence, so
        // the call must throw rather than put in a replacement character.
        try {
            // the single byte 0xE9 is not UTF-8
            StringUtils.convertEncoding("é", "ISO-8859-1", "UTF-8");
            fail("malformed input was accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Malformed Input Exception"));
        }
    }

    @Test
    public void webHelpersEncodeUrlsHeadersAndEntities() {
        // Spaces become %20, not +, and non-ASCII characters become their UTF-8 bytes; the hyphen
        // and the dot stay as they are.
        assertEquals("%C3%BCber%20gr%C3%BCn-1.0", com.garderen.portal.util.internal.WebUtils.encodeURL("über grün-1.0"));

        // A LinkedHashMap keeps insertion order, and the expected string depends on that order.
        Map values = new LinkedHashMap();
        values.put("q", "a&b");
        values.put("tag", new String[] {"x", "y z"});
        values.put("empty", null);
        // The URL already has a query, so the new pairs are joined with &. An array gives one pair
        // for each element, and a null value gives a pair with an empty value.
        assertEquals("/search?page=2&q=a%26b&tag=x&tag=y%20z&empty=",
                com.garderen.portal.util.internal.WebUtils.addQueryString("/search?page=2", values));

        // The value is the Basic scheme prefix followed by the Base64 form of the user name and
        // password.
        assertEquals("Basic dXNlcjpzZWNyZXQ=",
                com.garderen.portal.util.internal.WebUtils.getAuthorizationRequest("user", "secret"));

        String text = "<a href=\"x\">Tom & Jerry's</a>";
        String entities = WebUtils.charsToXMLEntities(text);
        // Both quote characters are escaped, the apostrophe as a numeric reference, and the
        // reverse helper must give back the exact original.
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&#39;s&lt;/a&gt;", entities);
        assertEquals(text, WebUtils.xmlEntitiesToChars(entities));
    }

    @Test
    public void inputDataGivesTheMd5OfItsBytes() {
        InputData data = new InputData("The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII));
        // The expected value is the lowercase hex MD5 digest of the ASCII bytes, 32 hex digits
        // long.
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", data.getMD5String());
    }

    @Test
    public void arrayDateAndFileHelpers() throws Exception {
        assertTrue(ArrayUtils.contains(new String[] {"a", "b"}, "b"));
        // addElement returns an array one element longer with the new value last, so index 2 holds
        // 3.
        assertEquals(3, ArrayUtils.addElement(new int[] {1, 2}, 3)[2]);
        DateUtils dates = DateUtils.getInstance();
        // In the default zone, 86,400,000 ms is exactly one day.
        assertEquals(1, dates.diffInDays(new java.util.Date(0), new java.util.Date(86400000L)));
        // midnight of 10 and 11 March 2024 in New York, 23 hours apart
        DateUtils newYork = DateUtils.getInstance(java.util.TimeZone.getTimeZone("America/New_York"));
        java.util.Date tenth = new java.util.Date(1710046800000L);
        // The two instants are 82,800,000 ms, or 23 hours, apart yet count as one day. So
        // diffInDays counts calendar days in the instance's zone rather than whole 24-hour spans.
        assertEquals(1, newYork.diffInDays(tenth, new java.util.Date(1710129600000L)));
        // Five milliseconds past the zone's midnight shows as .005, so the stamp keeps
        // milliseconds and uses the zone given to getInstance.
        assertEquals("20240310T00:00:00.005", newYork.getISODateTimeStamp(new java.util.Date(1710046800005L)));

        File dir = java.nio.file.Files.createTempDirectory("utils").toFile();
        File sub = new File(dir, "a/b");
        assertTrue(FileUtils.createDirectory(sub));
        java.nio.file.Files.write(new File(sub, "x.PNG").toPath(), new byte[] {1});
        java.nio.file.Files.write(new File(sub, "y.txt").toPath(), new byte[] {2});
        File copy = new File(dir, "copy");
        // Copying the directory a carries its subdirectory b and both files along.
        FileUtils.copy(new File(dir, "a"), copy);
        // The filter matches the extension without regard to case, so x.PNG passes for png and
        // y.txt is left out.
        String[] images = new File(copy, "b").list(new FileExtensionFilter("png"));
        assertEquals(1, images.length);
        assertEquals("x.PNG", images[0]);
        try {
            // The target's parent path is an existing file, and copy must throw a RuntimeException
            // rather than return quietly.
            FileUtils.copy(new File(sub, "y.txt"), new File(sub, "x.PNG/y.txt"));
            fail("copied under a file");
        } catch (RuntimeException e) {
            // the copy failed, and says so
        }
        // delete removes the directory with everything under it and returns true when it succeeds.
        assertTrue(FileUtils.delete(dir));
        assertTrue(!dir.exists());
    }
}
