/*
 * Locates, parses and caches the XML service definitions that describe named services. The
 * constructor builds a validating JAXB unmarshaller and merges every override.properties on the
 * classpath. readServiceDefinition picks the resource path for a context URI and unmarshals it.
 * loadServiceDefinition wraps the result in a FullServiceDefinition, recursively links related
 * services and caches the finished object. The unmarshaller, override table and caches are shared
 * instance state, and loads run under this object's lock.
 */
package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

class ServiceDefinitionManager {
    private Unmarshaller unmarshaller;

    /**
     * Holds only fully resolved definitions keyed by context URI; being synchronized lets
     * loadServiceDefinition read it before taking the lock.
     */
    private Map loadedServiceDefinitions = Collections.synchronizedMap(new HashMap());

    /**
     * Holds definitions whose related services are still being resolved; it is touched only inside
     * synchronized(this), and a dependency cycle reuses the in-progress object instead of
     * recursing forever.
     */
    private Map loadingServiceDefinitions = new HashMap();
    
    /**
     * The constructor replaces this with a chain in which each newer Properties uses the previous
     * one as defaults.
     */
    private Properties overriddenResourcePaths = new Properties();
    
    static final String DEFINITION_PATH = "META-INF/com/garderen/portal/naming/";
    static final String OVERRIDE_PREFIX = "com.garderen.portal.naming.PortalInitialContext_override:";
    
    
    /**
     * Reference to this attribute's "own" class's ClassLoader.  Used for
     * accessing JAXB implementation classes.
     */
    private static final ClassLoader thisLoader = ServiceDefinitionManager.class.getClassLoader();

    /** 
     * Creates a new instance of ServiceDefinitionManager.
     * 
     * @throws NamingException if unable to initialize underlying
     * implementation.
     */
    public ServiceDefinitionManager() throws NamingException {
        try {
            JAXBContext jc = JAXBContext.newInstance(
                "com.garderen.portal.naming.internal.portal.binding",
                thisLoader
                );

            unmarshaller = jc.createUnmarshaller();      
            unmarshaller.setValidating(true);
        } catch (JAXBException e) {
            NamingException ne = new NamingException("Failure during initializing ServiceDefinitionManager.");
            ne.setRootCause(e);
            throw ne;
        }
        
        // read service override file
        try {
            // getResources yields every matching resource visible to this loader, not just the
            // first.
            Enumeration overrides = thisLoader.getResources(DEFINITION_PATH + "override.properties");
            List urls = new ArrayList();
            while (overrides.hasMoreElements())
    			urls.add(overrides.nextElement());

    		// The list is reversed so the resource listed first is loaded last, into the outermost
    		// layer. With files A then B, B fills the inner layer and A's keys win on a clash,
    		// because getProperty checks A's layer before falling back.
    		Collections.reverse(urls);

            for (Iterator i = urls.iterator(); i.hasNext();) {
    			final URL url = (URL) i.next();
	            InputStream in = url.openStream();
	            try {
			        if (overriddenResourcePaths != null)
			        	overriddenResourcePaths = new Properties(overriddenResourcePaths);
			        overriddenResourcePaths.load(in);
	            } finally {
	                try { in.close(); } catch (IOException e) {}
	            }
			}
        } catch (IOException e) {
            NamingException ne = new NamingException("Failure during initializing ServiceDefinitionManager.");
            ne.setRootCause(e);
            throw ne;
        }
    }
    
    /**
     * Looks for a path in this order: the system property OVERRIDE_PREFIX + uri, then the
     * override.properties entry, then DEFINITION_PATH + uri (for "x",
     * "META-INF/com/garderen/portal/naming/x"). An override value is used as a complete classpath
     * resource path.
     */
    ServiceDefinition readServiceDefinition(String context_uri) throws NamingException {
        String resourcePath = DEFINITION_PATH + context_uri;

        // if there's an override key for this resource, then use it instead of the standard one
        String alternateResourcePathKey = OVERRIDE_PREFIX + context_uri;
        // A system property takes precedence over an override.properties entry for the same URI.
        String alternateResourcePath = System.getProperty(alternateResourcePathKey);
        if (alternateResourcePath == null) {
            alternateResourcePath = overriddenResourcePaths.getProperty(context_uri);
        }
        if (alternateResourcePath != null) {
            System.out.println("[PortalInitialContextSPIImpl] Overriding standard lookup of resource of \""+context_uri+"\": using " + alternateResourcePath);
            resourcePath = alternateResourcePath;
        }

        // A missing resource gives null here, which becomes a NamingException.
        URL url = thisLoader.getResource(resourcePath);
        if (url == null)
            throw new NamingException("Failure finding definition for service: "
               + context_uri);

        ServiceDefinition definition;
        try {
            definition = (ServiceDefinition) unmarshaller.unmarshal(url);
        } catch (JAXBException e) {
            NamingException ne = new NamingException("Failure parsing serviceproxy contents from "
                + url.toExternalForm());
            ne.setRootCause(e);
            throw ne;
        }

        // Rejects a file, possibly reached through an override, that declares a different service
        // than the one requested.
        if (!definition.getServiceId().equals(context_uri))
            throw new NamingException("Context URI mismatch.  Requested " + context_uri
                + ", got " + definition.getServiceId() + ".");

        return definition;
    }

    FullServiceDefinition loadServiceDefinition(String context_uri) throws NamingException {
        // This is the fast path without the lock.
        FullServiceDefinition def = (FullServiceDefinition) loadedServiceDefinitions.get(context_uri);

        if (def == null) {
            synchronized (this) {
                // The cache is re-checked under the lock because another thread may have finished
                // this URI while this one waited.
                def = (FullServiceDefinition) loadedServiceDefinitions.get(context_uri);
                if (def == null) {
                    def = new FullServiceDefinition(readServiceDefinition(context_uri));

                    // The definition is registered before resolving children, so a child referring
                    // back to this URI receives this same, still incomplete object.
                    loadingServiceDefinitions.put(context_uri, def);
                    try {
                        // resolve service references
                        Iterator relatedServices = def.getRelatedServiceIDs().iterator();
                        while (relatedServices.hasNext()) {
                            String child_context_uri = (String) relatedServices.next();
                            FullServiceDefinition child;

                            child = (FullServiceDefinition) loadedServiceDefinitions.get(child_context_uri);
                            if (child == null) {
                                child = (FullServiceDefinition) loadingServiceDefinitions.get(child_context_uri);
                                if (child == null)
                                    child = loadServiceDefinition(child_context_uri);
                            }

                            def.addRelatedFullServiceDefinition(child);
                        }
                    } finally {
                        // The entry is removed in finally. Since the cache put comes afterwards,
                        // an exception leaves the URI uncached and the next call retries.
                        loadingServiceDefinitions.remove(context_uri);
                    }

                    // only add to cache if the above resolution process completes
                    loadedServiceDefinitions.put(context_uri, def);
                }
            }
        }
        return def;
    }
}
