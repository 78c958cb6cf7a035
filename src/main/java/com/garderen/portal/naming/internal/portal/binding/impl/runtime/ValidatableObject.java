package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import com.sun.msv.verifier.DocumentDeclaration;

/**
 * extension to {@link XMLSerializable} for validation.
 */
public interface ValidatableObject extends XMLSerializable {
    /**
     * Supplies the MSV DocumentDeclaration used to validate this object.
     */
    DocumentDeclaration createRawValidator();

    /**
     * returns the primary binding interface that this object implements.
     */
    Class getPrimaryInterface();
}
