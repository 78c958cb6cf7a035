package com.garderen.portal.cache;

/**
 * A CacheStrategy that works by performing some action on particular items
 * in the underlying cache. This class provides a base implementation that
 * holds the underlying {@link CacheAction}.
 * <p>
 * Subclasses use the action to define a particular behavior such as
 * size limits or timeouts.
 */
public abstract class ActionBasedCacheStrategy
    extends CacheStrategy
{
    /**
     * Creates a new base ActionBasedCacheStrategy. Since an underlying
     * {@link CacheAction} is not specified, an {@link ExpiringCacheAction} is
     * assumed.
     */
    public ActionBasedCacheStrategy()
    {
        // Delegates to the one-argument constructor so the null check stays in one place. The
        // default action removes targeted keys from the store.
        this(new ExpiringCacheAction());
    }

    /**
     * Creates a new base ActionBasedCacheStrategy.
     *
     * @param action   The CacheAction to perform. May not be null.
     */
    public ActionBasedCacheStrategy(CacheAction action)
    {
        // Null is rejected here, which is why getCacheAction never returns null to subclasses.
        if (action != null)
        {
            this.action = action;
        }
        else
        {
            throw new IllegalArgumentException("action cannot be null");
        }
    }

    /**
     * Returns the CacheAction defined by this class.
     *
     * @return  The CacheAction performed. Guaranteed not to return null.
     */
    protected final CacheAction getCacheAction()
    {
        return action;
    }

    /**
     * Assigns the Store instance to this CacheStrategy according to
     * the documentation in {@link CacheStrategy#setStore}. This implementation
     * will also assign the specified Store to the CacheAction specified in
     * the constructor.
     *
     * @param store The Store to assign. Should not be null.
     *
     * @throws IllegalStateException
     *          If this method was already called and the underlying
     *          store was assigned. Once a Store is assigned to this CacheStrategy,
     *          the Store may not be reassigned.
     */
    public void setStore(Store store)
    {
        // The superclass runs first. If it throws because a store is already set, the action is
        // never handed the store.
        super.setStore(store);
        action.setStore(store);
    }

    private CacheAction action;
}
