package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

/**
 * generified element.
 *
 */
public interface UnmarshallableObject
{
    /**
     * creates an {@link UnmarshallingEventHandler} that handles
     * children of this element.
     */
    UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context );
}
