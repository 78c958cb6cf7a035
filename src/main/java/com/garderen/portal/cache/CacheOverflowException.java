package com.garderen.portal.cache;

/**
 * Thrown when the number of items in the cache would become greater
 * than is allowed by the {@link CacheStrategy} established for the cache.
 */
public class CacheOverflowException extends CacheException {
    /**
     * Construct a new <code>CacheOverflowException</code> exception.
     */
    public CacheOverflowException() {
        // Both the message and the cause end up null.
        super();
    }

    /**
     * Construct a new <code>CacheOverflowException</code> exception
     * with a wrapped Exception.
     *
     * @param nestedException the unexpected Exception
     */
    public CacheOverflowException(Exception nestedException) {
        // The message becomes the nested exception's toString because no text is given.
        super(nestedException);
    }

    /**
     * Construct a new <code>CacheOverflowException</code> exception
     * with a custom message.
     *
     * @param message the custom message
     *
     */
    public CacheOverflowException(String message) {
        // A null or empty message stays null, since there is no cause to describe.
        super(message);
    }

    /**
     * Construct a new <code>CacheOverflowException</code> exception
     * with a custom message and a wrapped Exception.
     *
     * @param message         the custom message
     * @param nestedException the unexpected Exception
     *
     */
    public CacheOverflowException(String message, Exception nestedException) {
        // The cause must be an Exception; this class does not accept an arbitrary Throwable.
        super(message, nestedException);
    }


}
