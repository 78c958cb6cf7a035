package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;

import javax.naming.NamingException;

/**
 * A LocalLookup that holds a single service instance.
 */
class SingletonLocalLookup extends LocalLookup {
    /**
     * Created once in the constructor, so the service starts when this lookup is built. Every
     * lookup0() returns the same object until destroy0() runs.
     */
    private Object instance;

    /**
     * Creates a new LocalLookup object that stores only one instance reference.
     *
     * @param manager Reference to the calling <code>ServiceLifecycleManager</code>.
     * @param def The ServiceDefinition underlying this LocalLookup object.
     */
    public SingletonLocalLookup(ServiceLifecycleManager manager,
                                ServiceDefinition def)
                         throws NamingException {
        super(def);

        instance = create(manager);
    }

    /**
     * Overrides lookup0() abstract method to retrieve the singleton instance
     * after a lifecycle manager creates it.
     */
    protected Object lookup0() throws NamingException {
        return instance;
    }

    /**
     * Implements the destroy0() abstract method to call the destroy
     * method for the singleton instance.
     */
    public void destroy0() throws Throwable {
        destroy(instance);

        // Reached only if destroy returned normally. After that, lookup0() returns null.
        instance = null;
    }
}
