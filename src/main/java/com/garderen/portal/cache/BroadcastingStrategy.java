package com.garderen.portal.cache;

/**
 * Specialization of the {@link CacheStrategy} class that
 * supports the notion of broadcasting events to external clients.
 */
public abstract class BroadcastingStrategy
    extends CacheStrategy
{
    /**
     * Sets whether or not invalidation messages should be invoked
     * when a 'put' operation occurs. Setting this flag to <code>true</code>
     * results in 'invalidation on put' behavior, which is to broadcast an
     * invalidate message in all cases.
     *
     * @param invalidateOnPut   Whether invalidation on put
     *                          behavior is active or not.
     */
    public abstract void setInvalidateOnPut(boolean invalidateOnPut);

    /**
     * Gets whether or not invalidation messages should be invoked
     * when a 'put' operation occurs. A value of <code>true</code> means
     * 'invalidation on put' behavior, which is to broadcast an invalidate
     * message in all cases.
     *
     * @return  Whether invalidation on put
     *                          behavior is active or not.
     */
    public abstract boolean getInvalidateOnPut();

}
