package com.garderen.portal.cache;

/**
 * A <code>NoSuchCacheException</code> indicates that a requested cache is not supported by the persistence mechanism
 * that provides the cache functionality.
 */
public class NoSuchCacheException extends CacheException {

    /**
     * Construct a new <code>NoSuchCacheException</code>.
     */
    public NoSuchCacheException() {
        // Each constructor only hands its arguments to CacheException. This type adds nothing but
        // a distinct class that callers can catch when a requested cache is not supported.
        super();
    }

    /**
     * Construct a new <code>NoSuchCacheException</code> with a linked exception.
     * 
     * @param nestedException a linked exception
     */
    public NoSuchCacheException(Exception nestedException) {
        super(nestedException);
    }

    /**
     * Construct a new <code>NoSuchCacheException</code> with a detail message.
     * 
     * @param s a detail message
     */
    public NoSuchCacheException(String s) {
        super(s);
    }

    /**
     * Construct a new <code>NoSuchCacheException</code> with a detail message and a linked exception.
     * 
     * @param s a detail message
     * @param nestedException a linked exception
     */
    public NoSuchCacheException(String s, Exception nestedException) {
        super(s, nestedException);
    }

}
