package com.garderen.portal.cache;

import java.util.Collection;

/**
 * CacheAction implementation that removes the targeted items from the
 * underlying {@link Store}.
 */
public class ExpiringCacheAction
    extends CacheAction
{
    /**
     * Called when the action point occurs. This implementation simply asks
     * the underlying Store to remove the specified key.
     *
     * @param key   The key at the action point.
     */
    public void onAction(Object key)
    {
        // Relies on setStore having been called; getStore is null before that.
        getStore().remove(key);
    }

    /**
     * Called when the action point occurs. This implementation simply asks
     * the underlying Store to remove the specified keys.
     *
     * @param keys   The collection of keys at the given action point.
     */
    public void onActions(Collection keys)
    {
        // The whole collection is passed to the store in one call. An empty collection is
        // forwarded as it is.
        getStore().removeAll(keys);
    }
}
