package com.garderen.webservices.toolkit;

import static org.junit.Assert.assertTrue;

import com.garderen.portal.WebAppServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security handler guarding the services of src/main/webapp in Axis in Jetty (S1), a client
 * engine signing its calls (S2), and the configuration found in the webapp, the config dir and
 * on the classpath (S3).
 */
public class ToolkitServerTest {
    private static WebAppServer server;

    @BeforeClass
    public static void startWebappAndConfigureClient() throws Exception {
        // the client's configuration: its notary for FileBaseService, and the key it shares
        File configDir = Files.createTempDirectory("client-config").toFile();
        Files.copy(new File("src/main/webapp/WEB-INF/system/webservices/FileBase_key.notary").toPath(),
                new File(configDir, "FileBase_key.notary").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(configDir, "client.security").toPath(), ("<security><service>"
                + "<name>FileBaseService</name><notary>com.garderen.webservices.toolkit.security.FileBaseNotary</notary>"
                + "<enabled>true</enabled></service></security>").getBytes());
        System.setProperty("com.garderen.webservices.configdir", configDir.getPath());
        server = new WebAppServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String url(String service) {
        return server.getBaseUrl() + "/services/" + service;
    }

    @Test
    public void unsignedRequestsGetWhatTheirServiceAllows() throws Exception {
        assertTrue(Soap.getVersion(url("AcceptService"), null, null).startsWith("Apache Axis version: 1.4"));
        assertTrue(Soap.getVersion(url("OptionalService"), null, null).startsWith("Apache Axis version: 1.4"));
        String unsigned = Soap.getVersion(url("FileBaseService"), null, null);
        assertTrue(unsigned, unsigned.contains("Requests to Web Service: FileBaseService must be signed.  No signature found!"));
        assertTrue(Soap.getVersion(url("DisabledService"), null, null).endsWith("has been disabled on the server side."));
        assertTrue(Soap.getVersion(url("UnlistedService"), null, null).endsWith("has been disabled on the server side."));
    }

    @Test
    public void signedRequestsPassAndWrongSignaturesFail() throws Exception {
        long time = System.currentTimeMillis();
        String signature = Soap.signature(null, time);
        assertTrue(Soap.getVersion(url("FileBaseService"), signature, null).startsWith("Apache Axis version: 1.4"));
        assertTrue(Soap.getVersion(url("FileBaseService"), null, signature).startsWith("Apache Axis version: 1.4"));
        String wrong = Soap.getVersion(url("FileBaseService"), Soap.signature("another key", time), null);
        assertTrue(wrong, wrong.contains("Signature was invalid."));
        String replayed = Soap.getVersion(url("FileBaseService"), signature.replace("<time>" + time, "<time>" + (time + 256)), null);
        assertTrue(replayed, replayed.contains("Signature was invalid."));
    }

    @Test
    public void clientEngineSignsItsCalls() throws Exception {
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(new URL(url("FileBaseService")));
        call.setOperationName(new QName("getVersion"));
        assertTrue(((String) call.invoke(new Object[0])).startsWith("Apache Axis version: 1.4"));
    }

    @Test
    public void fragmentsOnTheClasspathAreDeployed() throws Exception {
        assertTrue(Soap.getVersion(url("ClasspathService"), null, null).startsWith("Apache Axis version: 1.4"));
    }
}
