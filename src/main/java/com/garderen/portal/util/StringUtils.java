/*
 * Static string helpers that tolerate null and empty input. They cover conversion to text, number
 * and boolean parsing that falls back to a caller's default, case-insensitive search, splitting,
 * repetition, literal replacement, whitespace removal, word-boundary truncation and charset
 * re-encoding. Replacement runs through one path: replace checks for a match, then replaceFrom
 * walks the input through indexOf, which picks a case-sensitive or case-insensitive scan.
 * Re-encoding takes converters from per-thread caches held in two ThreadLocal fields. Each thread
 * therefore reuses its own converter instances and resets them before each use.
 */
package com.garderen.portal.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.MalformedInputException;

public final class StringUtils
{

  private StringUtils()
  {
  }

  /**
   * Null maps straight to defaultValue; otherwise the object's toString result gets the same
   * emptiness test as the String overload.
   */
  public static String toString(Object value, String defaultValue, boolean ignoreWhitespace)
  {
    if(value == null)
      return defaultValue;
    else
      return toString(value.toString(), defaultValue, ignoreWhitespace);
  }

  public static String toString(String initialValue, String defaultValue, boolean ignoreWhitespace)
  {
    // With ignoreWhitespace, a value such as "  " counts as empty and yields defaultValue; without
    // it only null or "" do.
    boolean isEmpty = ignoreWhitespace ? isEmptyIgnoreWhitespace(initialValue) : isEmpty(initialValue);
    return isEmpty ? defaultValue : initialValue;
  }

  public static String toString(Object value)
  {
    if(value == null)
      return "";
    else
      return value.toString();
  }

  /**
   * Null stays null here, whereas toString(Object) turns null into "".
   */
  public static String trim(Object value)
  {
    if(value != null)
      return value.toString().trim();
    else
      return null;
  }

  public static boolean isEmpty(String value)
  {
    return value == null || value.length() == 0;
  }

  public static boolean isEmptyIgnoreWhitespace(String value)
  {
    return value == null || value.trim().length() == 0;
  }

  public static boolean contains(String value, String searchValue)
  {
    if(value == null)
      return false;
    if(searchValue == null)
      return false;
    // Matching ignores case, so contains("Portal", "TAL") is true; an empty searchValue is found
    // in any non-empty value but not in "".
    int pos = indexOfIgnoreCase(value, searchValue);
    return pos >= 0;
  }

  public static boolean parseBoolean(String value, boolean defaultValue)
  {
    // Only "true" or "false" in any letter case are accepted; null, "yes" or " true" fall back to
    // defaultValue.
    if("false".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value))
      return Boolean.valueOf(value).booleanValue();
    else
      return defaultValue;
  }

  public static byte parseByte(String value, byte defaultValue)
  {
    // The integer parsers report null as NumberFormatException, so null yields defaultValue, as
    // does out-of-range input such as "200" for a byte.
    try
    {
      return Byte.parseByte(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
  }

  public static short parseShort(String value, short defaultValue)
  {
    try
    {
      return Short.parseShort(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
  }

  public static int parseInt(String value, int defaultValue)
  {
    try
    {
      return Integer.parseInt(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
  }

  public static long parseLong(String value, long defaultValue)
  {
    try
    {
      return Long.parseLong(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
  }

  public static float parseFloat(String value, float defaultValue)
  {
    // Float.parseFloat throws NullPointerException for null rather than NumberFormatException,
    // hence the second catch.
    try
    {
      return Float.parseFloat(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
    catch(NullPointerException ex)
    {
      return defaultValue;
    }
  }

  /**
   * Needs both catches for the same reason as parseFloat.
   */
  public static double parseDouble(String value, double defaultValue)
  {
    try
    {
      return Double.parseDouble(value);
    }
    catch(NumberFormatException ex)
    {
      return defaultValue;
    }
    catch(NullPointerException ex)
    {
      return defaultValue;
    }
  }

  public static int indexOfIgnoreCase(String value, String searchValue)
  {
    return indexOfIgnoreCase(value, searchValue, 0);
  }

  /**
   * Chooses between the case-insensitive scan and String.indexOf, so replaceFrom can serve both
   * modes.
   */
  private static int indexOf(String src_string, String find, int fromIndex, boolean ignore_case)
  {
    if(ignore_case)
      return indexOfIgnoreCase(src_string, find, fromIndex);
    else
      return src_string.indexOf(find, fromIndex);
  }

  public static int indexOfIgnoreCase(String value, String searchValue, int fromIndex)
  {
    if(value == null || searchValue == null)
      return -1;
    // max is the last start index that leaves room for the whole search value; when searchValue is
    // longer than value it is negative and the scan below finds nothing.
    int max = value.length() - searchValue.length();
    // Negative starts are clamped to 0; a start at or past the end returns -1, even for an empty
    // search value.
    if(fromIndex < 0)
      fromIndex = 0;
    else
    if(fromIndex >= value.length())
      return -1;
    if(searchValue.length() == 0)
      return fromIndex;
    // Candidates are found by comparing lower-cased first characters; the remaining
    // searchValue.length()-1 characters are then compared in lock step.
    char c = Character.toLowerCase(searchValue.charAt(0));
    int stringIndex = fromIndex;
    while(true)
    {
      // advance to the next position whose first character matches
      for(; stringIndex <= max && Character.toLowerCase(value.charAt(stringIndex)) != c; stringIndex++);
      if(stringIndex > max)
        return -1;
      boolean matches = true;
      int valueIndex = stringIndex + 1;
      int searchIndex = 1;
      // Example: finding "ab" in "xAb" stops at stringIndex 1, giving valueIndex 2 and end 3, so
      // exactly one more pair ('b' against 'b') is compared before 1 is returned.
      int end = (valueIndex + searchValue.length()) - 1;
      while(valueIndex < end)
      {
        if(Character.toLowerCase(value.charAt(valueIndex++)) != Character.toLowerCase(searchValue.charAt(searchIndex++)))
        {
          matches = false;
          break;
        }
      }
      if(matches)
        return stringIndex;
      // After a mismatch the scan resumes one position past the failed candidate, so overlapping
      // matches are still found.
      stringIndex++;
    }
  }

  public static String[] split(String str, String tokens)
  {
    Vector strings = new Vector();
    // Each character of tokens is a delimiter and empty tokens are dropped, so split("a,,b;c",
    // ",;") gives ["a","b","c"].
    StringTokenizer st = new StringTokenizer(str, tokens);
    for(; st.hasMoreTokens(); strings.addElement(st.nextToken()));
    String items[] = new String[strings.size()];
    strings.copyInto(items);
    return items;
  }

  /**
   * A zero or negative count yields "".
   */
  public static String repeat(int count, char ch)
  {
    if(count > 0)
    {
      char new_string[] = new char[count];
      for(int i = 0; i < count; i++)
        new_string[i] = ch;

      return new String(new_string);
    } else
    {
      return "";
    }
  }

  public static String replace(String input, String find, String replace)
  {
    // A null find or replace returns input unchanged, and the indexOf check skips building a new
    // string when nothing matches; matching here is case-sensitive, e.g. replace("a.b.c", ".",
    // "-") gives "a-b-c".
    if(find == null || replace == null)
      return input;
    else
      return input.indexOf(find) != -1 ? replaceFrom(input, find, replace, 0, false) : input;
  }

  /**
   * Copies input before index as-is, then repeatedly appends the text up to the next match plus
   * the replacement and moves index past the match; the tail after the last match is appended at
   * the end.
   */
  private static String replaceFrom(String input, String find, String replace, int index, boolean ignore_case)
  {
    StringBuffer new_string;
    // An empty find would match at the same index forever, because index would never advance.
    if(isEmpty(find))
      return input;
    new_string = new StringBuffer();
    if(index > 0)
      new_string.append(input.substring(0, index));
    int input_len = input.length();
    int find_len = find.length();
    do
    {
      // index reaches input_len when a match ends the input: "ab" with find "b" leaves index at 2.
      if(index >= input_len)
        break;
      int pos = indexOf(input, find, index, ignore_case);
      if(pos < 0)
        break;
      new_string.append(input.substring(index, pos));
      new_string.append(replace);
      // Resuming after the whole match means inserted text is never rescanned: replace("aaa", "a",
      // "aa") gives "aaaaaa".
      index = pos + find_len;
    } while(true);
    if(index < input_len)
      new_string.append(input.substring(index, input_len));
    return new_string.toString();
  }

  /**
   * Drops every char for which Character.isWhitespace is true, wherever it occurs; null gives "".
   */
  public static String removeWhitespace(String str)
  {
    if(str == null)
      return "";
    StringBuffer new_string = new StringBuffer();
    for(int i = 0; i < str.length();)
    {
      char c = str.charAt(i++);
      if(!Character.isWhitespace(c))
        new_string.append(c);
    }

    return new_string.toString();
  }

  /**
   * Looks up this thread's map from charset name to converter and creates the map on first use. A
   * cached converter is reset so that state from its previous conversion does not carry into the
   * next. Keys are the names exactly as passed, so "UTF-8" and "utf-8" get separate entries.
   */
  private static CharToByteConverter getCharToByteConverter(String charset)
      throws UnsupportedEncodingException
  {
    CharToByteConverter c2b = null;
    Map map = (Map)c2bConverters.get();
    if(map == null)
      c2bConverters.set(map = new HashMap());
    c2b = (CharToByteConverter)map.get(charset);
    if(c2b == null)
      map.put(charset, c2b = CharToByteConverter.getConverter(charset));
    else
      c2b.reset();
    return c2b;
  }

  /**
   * Same caching scheme as getCharToByteConverter, on the decoding side, through b2cConverters.
   */
  private static ByteToCharConverter getByteToCharConverter(String charset)
      throws UnsupportedEncodingException
  {
    ByteToCharConverter b2c = null;
    Map map = (Map)b2cConverters.get();
    if(map == null)
      b2cConverters.set(map = new HashMap());
    b2c = (ByteToCharConverter)map.get(charset);
    if(b2c == null)
      map.put(charset, b2c = ByteToCharConverter.getConverter(charset));
    else
      b2c.reset();
    return b2c;
  }

  public static String convertEncoding(String oldValue, String oldCharacterEncoding, String newCharacterEncoding)
      throws UnsupportedEncodingException
  {
    // Null or empty values, a missing encoding name, or two names that differ only in case all
    // return oldValue as-is, without looking up a converter.
    if(oldValue == null || oldValue.length() == 0)
      return oldValue;
    if(isEmpty(oldCharacterEncoding) || isEmpty(newCharacterEncoding))
      return oldValue;
    if(oldCharacterEncoding.equalsIgnoreCase(newCharacterEncoding))
      return oldValue;
    CharToByteConverter c2b = getCharToByteConverter(oldCharacterEncoding);
    ByteToCharConverter b2c = getByteToCharConverter(newCharacterEncoding);
    try
    {
      // Encodes the string's chars to bytes with the old charset, then decodes those same bytes as
      // the new charset.
      byte bytes[] = c2b.convertAll(oldValue.toCharArray());
      char chars[] = b2c.convertAll(bytes);
      return new String(chars);
    }
    catch(MalformedInputException mie)
    {
      // The checked MalformedInputException is rethrown unchecked, with the value and both charset
      // names in the message.
      throw new RuntimeException("Malformed Input Exception thrown while converting encoding of string '" + oldValue + "' from " + oldCharacterEncoding + " to " + newCharacterEncoding);
    }
  }

  public static String truncate(String string, int length, boolean shouldFail)
  {
    if(string == null)
      throw new IllegalArgumentException("StringUtils.truncateString: string parameter was null!");
    // A limit past the end of the string is clamped to its length, so the whole string is kept.
    length = Math.min(length, string.length());
    // With shouldFail, a positive limit cuts at exactly that many characters, possibly mid-word,
    // and a negative limit gives "". A zero limit, or shouldFail false, takes the word-wise path
    // below.
    if(shouldFail && length < 0)
      return "";
    if(shouldFail && length > 0)
      return string.substring(0, length);
    StringBuffer buffer = new StringBuffer(length + 15);
    // Delimiters come back as tokens, so the whitespace between words is preserved.
    StringTokenizer tokenizer = new StringTokenizer(string, " \t\n\r\f", true);
    int lineLength = 0;
    do
    {
      if(!tokenizer.hasMoreTokens() || lineLength > length)
        break;
      String token = tokenizer.nextToken();
      // A token that would overrun the limit is skipped, not split. Example: truncate("hello big
      // world", 10, false) appends "hello", " ", "big" and " " to reach 10, then skips "world".
      if(lineLength + token.length() <= length)
      {
        buffer.append(token);
        lineLength += token.length();
      }
    } while(true);
    // Strips trailing whitespace, so the example above returns "hello big".
    for(; buffer.length() > 0 && " \t\n\r\f".indexOf(buffer.charAt(buffer.length() - 1)) > -1; buffer.deleteCharAt(buffer.length() - 1));
    if(buffer.length() == 1 && " \t\n\r\f".indexOf(buffer.charAt(0)) > -1)
      return "";
    else
      return buffer.toString();
  }

  /**
   * Per-thread map from charset name to decoding converter; c2bConverters holds the encoding side
   * the same way.
   */
  private static final ThreadLocal b2cConverters = new ThreadLocal();
  private static final ThreadLocal c2bConverters = new ThreadLocal();
}
