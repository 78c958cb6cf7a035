package com.garderen.portal.cache;

/**
 * Indicates that a cache already exists.
 */
public class CacheAlreadyExistsException extends CacheException {
    /**
     * Construct a new <code>CacheAlreadyExistsException</code> exception.
     */
    public CacheAlreadyExistsException() {
        // Goes through CacheException's no-argument path, so both the message and the cause end up
        // null.
        super();
    }

    /**
     * Construct a new <code>CacheAlreadyExistsException</code> exception
     * with a wrapped Exception.
     *
     * @param nestedException the unexpected Exception
     */
    public CacheAlreadyExistsException(Exception nestedException) {
        // With no text supplied, the message becomes the nested exception's toString.
        super(nestedException);
    }

    /**
     * Construct a new <code>CacheAlreadyExistsException</code> exception
     * with a custom message.
     *
     * @param message the custom message
     *
     */
    public CacheAlreadyExistsException(String message) {
        // A null or empty message leaves the message null, since there is no cause to fall back
        // on.
        super(message);
    }

    /**
     * Construct a new <code>CacheAlreadyExistsException</code> exception
     * with a custom message and a wrapped Exception.
     *
     * @param message         the custom message
     * @param nestedException the unexpected Exception
     *
     */
    public CacheAlreadyExistsException(String message, Exception nestedException) {
        // Accepts only an Exception as the cause, not an arbitrary Throwable.
        super(message, nestedException);
    }

}
