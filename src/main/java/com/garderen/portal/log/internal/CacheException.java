/*
 * Checked exception whose only state is the message given to its constructor.
 */
package com.garderen.portal.log.internal;

public class CacheException extends java.lang.Exception
{
  
    public CacheException(String msg) {
        super(msg);
    }

}
