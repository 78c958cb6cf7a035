/*
 * Stand-in for sun.io.MalformedInputException, which the JDK no longer has.
 */
package sun.io;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {
    public MalformedInputException(String message) {
        super(message);
    }
}
