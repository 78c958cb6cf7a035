/*
 * LogException subtype whose only state is the message passed to its constructor.
 */
package com.garderen.portal.log;

public class NotSupportedException extends LogException {
    public NotSupportedException(String argMessage) {
        super(argMessage);
    }
  
}
