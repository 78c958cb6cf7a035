package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.naming.NamingException;

/**
 * The ServiceLifecycleManager is responsible for controlling the availability
 * of services.  This is done via two main controls:
 * 
 * 1) Service initialization order: services are initialized in the order of
 * their dependencies.
 * 2) Service availability: Services cease to be available once shutdown
 * begins.
 */
public class ServiceLifecycleManager {
    // supported values of a service definition's type
    private static final String TYPE_SINGLETON = "singleton";
    private static final String TYPE_CONTEXTUAL = "contextual";

    private static ServiceLifecycleManager instance;

    /**
     * This variable is lazily initialized on the first call to getDefinitionManager().
     */
    private ServiceDefinitionManager definitionManager;

    /**
     * Service ID to LocalLookup. An entry is added only after the service instance was created.
     */
    private Map services = Collections.synchronizedMap(new HashMap());

    /**
     * Records the order in which loading finished. shutdown() destroys services in the reverse of
     * this order.
     */
    private List initializedServiceSequence = new LinkedList();

    private List shutdownErrors;
    private volatile boolean shutdownBegun = false;
    private volatile boolean shutdownComplete = false;

    /**
     * Lock guarding service initialization.  Calls accepted by
     * allowReentrancy() bypass it.
     */
    private Semaphore semaphore = new Semaphore();

    /**
     * Marks threads that are currently inside initializeServiceSet().
     */
    private ThreadLocal reentrancyDetector = new ThreadLocal();

    /**
     * Created lazily, so a construction failure surfaces as a NamingException at first use.
     * Because the field then stays null, the next call tries again.
     */
    private synchronized ServiceDefinitionManager getDefinitionManager() throws NamingException {
        if (definitionManager == null)
            definitionManager = new ServiceDefinitionManager();

        return definitionManager;
    }

    /**
     * Returns an ordered sequence of services that can be initialized without
     * conflict.
     *
     * @param context_uids A java Set containing the context_uids of all services that should be contained
     *     in the initialization sequence.  This call will throw an exception if there is a dependency
     *     loop between services.
     * @param loaded_context_uids A java Set containing the context_uids of all services that are being
     *     excluded from the initialization sequence, or null.
     *
     * @return A java List containing the context_uids of services that can be initialized, in order.
     */
    public List buildInitializationSequence(Set context_uids, Set loaded_context_uids) throws NamingException {
        Iterator contextIter = context_uids.iterator();
        Map contextMap = new HashMap();

        // resolve services
        while (contextIter.hasNext()) {
            // Loading a requested ID also pulls in its related services, transitively.
            FullServiceDefinition definition = getDefinitionManager().loadServiceDefinition((String) contextIter.next());

            addDefinitionToMap(contextMap, definition);
        }

        // create ServiceToken objects for each service to be initialized
        Map tokens = new TreeMap();
        Iterator iter = contextMap.values().iterator();
        while (iter.hasNext()) {
            FullServiceDefinition definition = (FullServiceDefinition) iter.next();
            tokens.put(definition.getServiceId(), new ServiceToken(definition));
        }

        // add successor edges as predecessor edges.
        iter = contextMap.values().iterator();
        while (iter.hasNext()) {
            FullServiceDefinition definition = (FullServiceDefinition) iter.next();
            Collection successors = definition.getSuccessorIds();

            Iterator successorIter = successors.iterator();
            while (successorIter.hasNext()) {
                ServiceToken token = (ServiceToken) tokens.get(successorIter.next());
                // "X precedes S" is stored as a predecessor of S, so both kinds of edge reduce to
                // a single "starts first" relation.
                token.addPredecessorId(definition.getServiceId());
            }
        }

        // Must run before sequence(), because its recursion has no cycle guard and would not
        // terminate on a loop.
        lookForLoops(tokens);
        // Since tokens is a TreeMap, services that do not depend on each other come out in service
        // ID order.
        List sequence = sequence(tokens);
        // Already loaded services are removed only after ordering, so they still shape the order
        // of the rest but are not loaded again.
        if (loaded_context_uids != null)
            sequence.removeAll(loaded_context_uids);
        return sequence;
    }

    /**
     * Returns a valid sequence for initializing services contained in the <code>tokens</code>
     *    Map.
     * @return A List of service IDs in the order that they must be initialized.
     */
    List sequence(Map tokens) {
        Iterator children = tokens.values().iterator();

        List result = new ArrayList(tokens.size());

        while (children.hasNext()) {
            ServiceToken child = (ServiceToken) children.next();
            sequence(child, tokens, result);
        }
        return result;
    }

    /**
     * Post-order walk: every predecessor is appended before the token itself, and the contains()
     * check keeps each ID once. For example, if C needs B and B needs A, visiting C yields [A, B,
     * C].
     */
    private void sequence(ServiceToken token, Map tokens, List result) {
        Iterator children = token.getPredecessors().iterator();

        // for each predecessor, build the sequence
        while (children.hasNext()) {
            ServiceToken child = (ServiceToken) tokens.get(children.next());
            sequence(child, tokens, result);
        }

        if (!result.contains(token.getServiceId()))
            result.add(token.getServiceId());
    }

    /**
     * Checks for loops in the token graph.  Will throw an exception if
     * a loop is detected.
     */
    void lookForLoops(Map tokens) throws NamingException {
        lookForLoops(tokens.keySet(), new Stack(), tokens);
    }

    /**
     * The stack holds the current path. Meeting an ID that is already on the path means a cycle,
     * so A -> B -> A throws when A is reached the second time.
     */
    private void lookForLoops(Set predecessors, Stack stack, Map tokens)
        throws NamingException {
        Iterator iter = predecessors.iterator();

        while (iter.hasNext()) {
            Object predecessorId = iter.next();
            if (stack.contains(predecessorId))
                throw new NamingException("Loop detected around service "
                    + predecessorId);

            stack.push(predecessorId);

            ServiceToken token = (ServiceToken) tokens.get(predecessorId);
            lookForLoops(token.getPredecessors(), stack, tokens);
            stack.pop();
        }
    }

    /**
     * Private helper method - recursively add a full definition to a map.
     *
     * @param contextMap A map of context_uid -> FullServiceDefinition objects
     * @param definition A ServiceDefinition to get included in the contextMap.
     */
    private void addDefinitionToMap(Map contextMap, FullServiceDefinition definition) {
        // check to see if we've processed definition
        if (contextMap.containsKey(definition.getServiceId()))
            return;

        // Stored before recursing, so related definitions that refer back to each other terminate.
        contextMap.put(definition.getServiceId(), definition);
        Collection defs = definition.getRelatedFullServiceDefinitions();

        if (defs == null || defs.isEmpty())
            return;

        Iterator iter = defs.iterator();

        while (iter.hasNext())
            addDefinitionToMap(contextMap, (FullServiceDefinition) iter.next());
    }

    /**
     * loads a service object of a given context_uid and all of that service's
     * dependencies that are not already initialized.
     */
    public Object lookup(String context_uri) throws NamingException {
        // Between the start and the end of shutdown, services already loaded can still be looked
        // up, but initializeServiceSet refuses new ones.
        if (shutdownComplete)
            throw new NamingException("Shutdown has finished.  Services are no longer available.");

        LocalLookup local = (LocalLookup) services.get(context_uri);
        if (local == null) {
            initializeServiceSet(Collections.singleton(context_uri));

            local = (LocalLookup) services.get(context_uri);
        }

        return local.lookup();
    }

    /**
     * Loads the services contained in the given Set together with their
     * dependencies.  Once this method completes the services whose
     * <code>context_uri</code> keys are listed above will be available by
     * <code>lookup(String)</code>.
     *
     * @param context_uris a Java Set of Strings naming the context_uris of services.
     */
    public void initializeServiceSet(Set context_uris)
                              throws NamingException {
        if (shutdownBegun)
            throw new NamingException("Shutdown has begun.  Services are no longer addable.");

        // Log interface requests skip both the lock and the re-entrancy check. Code running during
        // initialization on the thread that holds the lock can therefore still get a logger.
        boolean allowReentrancy = allowReentrancy(context_uris);

        if (!allowReentrancy) {
            // Semaphore is not re-entrant. A nested call from the owning thread would wait in
            // get() forever, so it is rejected here instead.
            if (null != reentrancyDetector.get())
                throw new NamingException("initializeServiceSet cannot be re-entrant by the same thread");

            semaphore.get();

            // used to detect re-entrancy within the same thread
            reentrancyDetector.set(this);
        }

        try {
            // Passing the loaded IDs means only services not yet in the map are loaded.
            List newServices = buildInitializationSequence(context_uris, services.keySet());
            Iterator iter = newServices.iterator();

            while (iter.hasNext()) {
                String context_uri = (String) iter.next();
                FullServiceDefinition fullDef = getDefinitionManager().loadServiceDefinition(context_uri);
                loadService(fullDef);
            }
        } finally {
            if (!allowReentrancy) {
                reentrancyDetector.set(null);
                semaphore.release();
            }
        }
    }

    /**
     * Only a single-element set with this prefix qualifies. A mixed set always takes the lock.
     */
    private boolean allowReentrancy(Set context_uris) {
        if (context_uris.size() == 1) {
            String entry = (String) context_uris.iterator().next();

            if (entry.startsWith("com.garderen.portal.log.spi.LogInterface_"))
                return true;
        }

        return false;
    }

    /**
     * Used in building the initialization sequence.
     */
    static class ServiceToken {
        private Set predecessors = new TreeSet();
        private String serviceId;

        public ServiceToken(FullServiceDefinition def) {
            this(def.getServiceId(), def.getPredecessorIds());
        }

        public ServiceToken(String serviceId, Set predecessors) {
            this.serviceId = serviceId;
            this.predecessors = predecessors;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void addPredecessorId(String predecessorId) {
            predecessors.add(predecessorId);
        }

        public Set getPredecessors() {
            return predecessors;
        }
    }

    /**
     * Runs on the manager's monitor, the same one shutdown() uses, so a load and a shutdown never
     * interleave. The instance is created before it is registered, so if creation throws, nothing
     * is recorded.
     */
    private synchronized void loadService(FullServiceDefinition fullDef)
                                   throws NamingException {
        LocalLookup local;
        ServiceDefinition def = fullDef.getServiceDefinition();

        // a shutdown or another thread's load may have come first while this one waited
        if (shutdownBegun)
            throw new NamingException("Shutdown has begun.  Services are no longer addable.");
        if (services.containsKey(def.getServiceId()))
            return;

        if (TYPE_CONTEXTUAL.equals(def.getServiceType()))
            local = new ContextualizedLocalLookup(this, def);
        else if (TYPE_SINGLETON.equals(def.getServiceType()))
            local = new SingletonLocalLookup(this, def);
        else
            throw new NamingException("Service definition for " + def.getServiceId()
                                      + " has unsupported service type: "
                                      + def.getServiceType());

        // initialize the instance upon creation, using the lookup method.
        local.lookup();
        services.put(def.getServiceId(), local);

        // Appended in dependency order, so reversing this list gives a teardown order in which
        // dependents go first.
        initializedServiceSequence.add(def.getServiceId());
    }

    List getInitializedServiceSequence() {
        return Collections.unmodifiableList(initializedServiceSequence);
    }

    public static synchronized ServiceLifecycleManager getInstance() {
        if (instance == null)
            instance = new ServiceLifecycleManager();

        return instance;
    }

    /**
     * Shuts down a ServiceLifecycleManager.  After this call, the manager will
     * allow no more services to be initialized.  If shutdown() had already been
     * called, this call does nothing.  Each service shut down calls any
     * implemented <code>destroy()</code> methods in these services, and
     * accumulates Exceptions to be returned.  These Exceptions do not halt
     * the shutdown process.
     *
     * @return A Java List containing any Throwables returned by calls to <code>destroy()</code> methods.
     */
    public synchronized List shutdown() {
        // A repeat call destroys nothing and returns the errors collected the first time.
        if (!shutdownComplete) {
            // Set before any service is destroyed, so initializeServiceSet refuses new services
            // from this point on.
            shutdownBegun = true;
            List shutdownSequence = new ArrayList(initializedServiceSequence);
            shutdownErrors = new LinkedList();

            // the shutdown sequence is the reverse of the initialization sequence.
            Collections.reverse(shutdownSequence);

            Iterator iter = shutdownSequence.iterator();

            while (iter.hasNext()) {
                String serviceId = (String) iter.next();
                LocalLookup localLookup = (LocalLookup) services.get(serviceId);

                // destroy() returns its failure instead of throwing it, so one failing service
                // does not stop the others from shutting down.
                Throwable t = localLookup.destroy();

                if (t != null)
                    shutdownErrors.add(t);
            }

            shutdownComplete = true;
        }

        return Collections.unmodifiableList(shutdownErrors);
    }

    /**
     * Single-owner lock. Only the owning thread may release it, and an interrupt does not end a
     * wait in get().
     */
    private static class Semaphore {
        private Thread owner;

        public synchronized void get() {
            while (true) {
                if (null == owner) {
                    owner = Thread.currentThread();

                    return;
                } else {
                    try {
                        // The owner is checked again after every wake-up, because notifyAll wakes
                        // all waiters but only one of them can take the lock.
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        public synchronized void release() {
            if (owner == null)
                throw new IllegalStateException("Not owned");

            if (owner != Thread.currentThread())
                throw new IllegalStateException("Not owner");

            owner = null;
            notifyAll();
        }
    }
}
