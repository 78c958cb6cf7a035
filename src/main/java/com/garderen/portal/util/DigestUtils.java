package com.garderen.portal.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers only.
 */
public final class DigestUtils
{

  private DigestUtils()
  {
  }

  /**
   * @return the MD5 hash of the first len bytes of data
   */
  public static byte[] calcMD5(byte[] data, int len)
  {
    try
    {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(data, 0, len);
      return md5.digest();
    }
    catch (NoSuchAlgorithmException e)
    {
      // every Java platform has MD5
      throw new IllegalStateException(e.toString());
    }
  }
}
