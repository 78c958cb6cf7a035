package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import javax.xml.namespace.NamespaceContext;

/**
 * {@link NamespaceContext} with an additional function for the
 * internal use of the implementation.
 *
 * <p>
 * Don't base applications on this interface.
 */
public interface NamespaceContext2 extends NamespaceContext {
    /**
     * declares a new namespace binding, or retrieve the existing prefix
     * for the given URI.
     *
     * @param nsUri
     *      Namespace URI to be bound to a prefix.
     *      Always a valid String (as opposed to null.)
     *
     * @param preferedPrefix
     *      Hint from the application which prefix to be used.
     *      When this method declares a new namespace binding, the
     *      specified namespace prefix is used for the new binding.
     *      The caller may pass "" for the purpose of requesting that this namespace to be
     *      bound as the default namespace.
     *      The caller may also pass null if the caller doesn't need to bind it to a specific prefix.
     *
     * @param requirePrefix
     *      If true, the implementation must not return an empty prefix.
     *      Used when declaring a namespace bound to a namespace URI.
     *
     * @return
     *      The declared namespace prefix, which could be different
     *      from the one passed by the caller.
     *      Or the existing namespace prefix that's already bound to the given namespace URI.
     *      If the implementation can't find a namespace prefix that matches the requirement,
     *      return null.
     */
    String declareNamespace( String nsUri, String preferedPrefix, boolean requirePrefix );
}
