package com.garderen.portal.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Static helpers only.
 */
public final class Base64Utils
{

  private Base64Utils()
  {
  }

  /**
   * Encodes the UTF-8 bytes of the text in the standard alphabet, padded, with no line breaks.
   */
  public static String encode(String value)
  {
    return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
  }
}
