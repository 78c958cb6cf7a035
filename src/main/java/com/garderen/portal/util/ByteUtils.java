package com.garderen.portal.util;

/**
 * Static helpers only.
 */
public final class ByteUtils
{

  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  private ByteUtils()
  {
  }

  /**
   * @return two lower-case hex digits for each byte, e.g. {0x0f, 0xa0} gives "0fa0"
   */
  public static String byteArrayToHexString(byte[] bytes)
  {
    StringBuffer buf = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++)
    {
      buf.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
      buf.append(HEX_DIGITS[bytes[i] & 0x0f]);
    }
    return buf.toString();
  }
}
