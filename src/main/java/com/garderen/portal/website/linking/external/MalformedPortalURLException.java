package com.garderen.portal.website.linking.external;

/**
 * MalformedPortalURLException is thrown if the Portal URL which is being constructed is not a well-formed
 * URL.
 *
 */
public class MalformedPortalURLException extends RuntimeException
{
    /**
     * Construct a MalformedPortalURLException with a detail message.
     *
     * @param msg - reason for error
     */
    public MalformedPortalURLException(String msg)
    {
        // Unchecked, since it extends RuntimeException, so the throws clauses that declare it
        // never force callers to catch it.
        super(msg);
    }
}
