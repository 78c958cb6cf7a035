/*
 * Forwards both XML entity conversions unchanged to the internal WebUtils class of the same name.
 */
package com.garderen.portal.util;

public class WebUtils
{

  public static String charsToXMLEntities(String toConvert)
  {
    return com.garderen.portal.util.internal.WebUtils.charsToXMLEntities(toConvert);
  }

  public static String xmlEntitiesToChars(String toConvert)
  {
    return com.garderen.portal.util.internal.WebUtils.xmlEntitiesToChars(toConvert);
  }
}
