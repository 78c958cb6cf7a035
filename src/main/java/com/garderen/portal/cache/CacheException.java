package com.garderen.portal.cache;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * A catch-all class for any problems encountered with the cache subsystem.
 */
public class CacheException extends Exception
{
	/**
	 * 
	 * Constructs a new <code>CacheException</code> with no detailed message.
	 */
	public CacheException() {
        // The cast selects the Throwable overload. A bare null would be ambiguous between the
        // String and Throwable constructors and would not compile.
        this((Throwable)null);
    }
	
	/**
	 * Constructs a new <code>CacheException</code> with the specified nested exception.
	 *
	 * @param nestedException the <code>Throwable</code> that caused this <code>CacheException</code>.
	 */
	public CacheException(Throwable nestedException) {
        // With no text, getMessageFromText falls back to the cause's toString, or null if there is
        // no cause.
        this(null, null, nestedException);
    }

	/**
	 * Constructs a new <code>CacheException</code> with the specified detail
	 * message.
	 *
	 * @param message the detail message that describes the specific problem with the cache
	 */
    public CacheException(String message) {
        // No cause here, so an empty or null message stays null.
        this(message, null);
    }

	/**
	 * Constructs a new <code>CacheException</code> with the specified detail
	 * message and a nested exception.
	 *
	 * @param message the detail message that describes the specific problem with the cache
	 * @param nestedException the <code>Throwable</code> that caused this <code>CacheException</code>.
	 */
    public CacheException(String message, Throwable nestedException) {
        this(message, null, nestedException);
    }

	/**
	 *  
	 * @param text a text pattern to format the message with (see 
	 * {@link java.text.MessageFormat}). Used as is when <code>args</code> is null.
	 * 
	 * @param args Values to fill parameters of <code>text</code> with. May be null.
	 *
	 * @param nestedException Nested <code>Throwable</code>. May be null. Its
	 * description is used as the message when no message is given.
	 */
    public CacheException(String text, Object[] args, Throwable nestedException) {
        // The message has to be computed in a static helper because super(...) must be the first
        // statement, before any field can be set.
        super(getMessageFromText(text, args, nestedException));
        // The cause is kept in this field, which getCause and both printStackTrace overloads read.
        this.nestedException = nestedException;
    }
    
    private static String getMessageFromText(String text, Object[] args, Throwable nestedException) {
        String message = text;
        // With args present, text is treated as a MessageFormat pattern: "Key {0} failed" with
        // args {"a"} gives "Key a failed". Without args, the text is used verbatim and braces are
        // not interpreted.
        if (args != null) {
            MessageFormat form = new MessageFormat(text);
            message = form.format(args);
        }
        // A null or empty result falls back to the cause's description. It stays null when there
        // is no cause either.
        if (message == null || message.length() == 0)
            message = (nestedException == null ? null : nestedException.toString());
        return message;
    }
    
    /**
     * <p>Return the nested exception of this exception, if any.</p>
     */
    public Throwable getCause() {
        return nestedException;
    }

    /**
     * <p>Print the stack trace to <code>System.err</code>.</p>
     *
     * @see #printStackTrace(PrintStream)
     * @see #printStackTrace(PrintWriter)
     */
    public void printStackTrace() {
        // Routes to the PrintStream overload so the nested trace is printed too.
        printStackTrace(System.err);
    }

    /**
     * <p>Print the stack trace, followed by that of the nested exception.</p>
     *
     * @see #printStackTrace(PrintWriter)
     * @param w the stream to print to
     */
    public void printStackTrace(PrintStream w) {
        // This exception's own trace comes first, then the nested one prefixed with "Caused by: ".
        super.printStackTrace(w);
        if (nestedException != null) {
            w.print("Caused by: ");
            nestedException.printStackTrace(w);
        }
    }

    /**
     * <p>Print the stack trace, followed by that of the nested exception.</p>
     *
     * @see #printStackTrace(PrintStream)
     * @param w the target to print to
     */
    public void printStackTrace(PrintWriter w) {
        // Same order as the PrintStream overload.
        super.printStackTrace(w);
        if (nestedException != null) {
            w.print("Caused by: ");
            nestedException.printStackTrace(w);
        }
    }
    
	/**
	 * Set only in the three-argument constructor and never changed afterwards.
	 */
	private Throwable nestedException;    

}
