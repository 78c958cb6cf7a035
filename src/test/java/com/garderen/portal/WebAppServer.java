/*
 * Starts an embedded Jetty server in the constructor, serving the webapp directory at the root
 * path, and keeps it running until stop is called. Because the system picks the port, getBaseUrl
 * reads it back from the first connector after start.
 */
package com.garderen.portal;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * src/main/webapp in an embedded Jetty on a free loopback port, set up as mvn jetty:run sets it
 * up: the compiled classes are served as WEB-INF/classes, and JSPs compile.
 */
public class WebAppServer {
    private final Server server;

    public WebAppServer() throws Exception {
        this(null);
    }

    /**
     * @param overrideDescriptor a web.xml applied over the webapp's own, or null
     */
    public WebAppServer(String overrideDescriptor) throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        // Port 0 asks the system for a free port, and getBaseUrl reports the one actually bound.
        connector.setPort(0);
        server.addConnector(connector);

        // Both paths are relative to the working directory, so the server only finds the webapp
        // and classes when run from the project root.
        final File classes = new File("target/classes");
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/") {
            public Resource getResource(String path) throws MalformedURLException {
                // Class requests are served straight from the build output, so the classes need
                // not be copied into the webapp tree.
                if (path.startsWith("/WEB-INF/classes/"))
                    return Resource.newResource(new File(classes, path.substring("/WEB-INF/classes/".length())));
                return super.getResource(path);
            }
        };
        if (overrideDescriptor != null)
            webapp.addOverrideDescriptor(overrideDescriptor);
        // Registers the JSP initializer and an instance manager, and the starter added next runs
        // the registered initializers when the context starts.
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
                Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        // The call returns once the server is started, so requests can be sent as soon as the
        // constructor returns.
        server.start();
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
    }
}
