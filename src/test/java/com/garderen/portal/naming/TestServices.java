/*
 * Supplies the classes that the test service definitions create. Recorder subclasses add "start"
 * or "stop" with their simple class name to the shared EVENTS list when the registry calls them,
 * so tests can check order and counts. Catalog records whether its Repository was injected before
 * start, and Sessions hands out a new manager on each lookup.
 */
package com.garderen.portal.naming;

import com.garderen.portal.naming.external.portal.ContextSensitiveManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The services that the test definitions under src/test/resources name: what a caller of the
 * registry supplies.
 */
public class TestServices {
    /** "start Name" and "stop Name", in the order the registry called them */
    public static final List EVENTS = Collections.synchronizedList(new ArrayList());

    public static class Recorder {
        public void start() {
            // getClass names the subclass, so Hub records "start Hub".
            EVENTS.add("start " + getClass().getSimpleName());
        }

        public void stop() {
            EVENTS.add("stop " + getClass().getSimpleName());
        }
    }

    public static class Repository extends Recorder {
    }

    public static class Catalog extends Recorder {
        private Repository repository;

        public Repository getRepository() {
            return repository;
        }

        public void setRepository(Repository repository) {
            this.repository = repository;
        }

        public void start() {
            // Without an injected repository this records "start Catalog with null".
            EVENTS.add("start Catalog with " + (repository == null ? null : "Repository"));
        }
    }

    public static class Hub extends Recorder {
    }

    public static class Early extends Recorder {
    }

    public static class Late extends Recorder {
    }

    public static class Related extends Recorder {
    }

    public static class Sessions implements ContextSensitiveManagerFactory {
        private int managers;

        public Object lookupManager() {
            // Pre-increment makes the first manager "manager 1".
            return "manager " + (++managers);
        }
    }
}
