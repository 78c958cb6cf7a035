/*
 * Runs each command-line tool's main in a child JVM and checks exit codes, printed output and the
 * files left behind. Each test builds its input tree in a TemporaryFolder that JUnit creates and
 * deletes around the test. Each test passes jvm.output as the assertion message, so failures show
 * what the tool printed. Arguments given to run start with JVM options, then the tool's class,
 * then its arguments.
 */
package com.garderen.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garderen.portal.ChildJvm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four command-line tools, each run from its main in a child JVM, as its users run it.
 */
public class ToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates an instance per test method, so each test has its own ChildJvm.
     */
    private final ChildJvm jvm = new ChildJvm();

    private int run(String... classAndArgs) throws Exception {
        return jvm.run(classAndArgs);
    }

    /**
     * Creates missing parent folders first and returns the file, so one call can both write a file
     * and name it.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Returns null for an absent entry and closes the entry stream in finally; readAllBytes needs
     * Java 9 or later.
     */
    private static String entry(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null)
            return null;
        InputStream in = zip.getInputStream(entry);
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @Test
    public void earPackagingToolPacksTheWarAndMetaInf() throws Exception {
        // The packed archive should hold the war under its own name at the root and the meta
        // folder's files under META-INF.
        File war = write(new File(tmp.getRoot(), "in/portal.war"), "war bytes");
        File metaInf = new File(tmp.getRoot(), "meta");
        write(new File(metaInf, "application.xml"), "<application/>");
        write(new File(metaInf, "MANIFEST.MF"), "Manifest-Version: 1.0\nCreated-By: portal\n");
        File ear = new File(tmp.getRoot(), "portal.ear");

        assertEquals(jvm.output, 0, run("com.garderen.portal.util.zip.EARPackagingTool",
                ear.getPath(), war.getPath(), metaInf.getPath()));
        ZipFile zip = new ZipFile(ear);
        try {
            assertEquals("war bytes", entry(zip, "portal.war"));
            assertEquals("<application/>", entry(zip, "META-INF/application.xml"));
            assertTrue(entry(zip, "META-INF/MANIFEST.MF").contains("Created-By: portal"));
        } finally {
            zip.close();
        }

        // A missing war makes the tool exit with 1 and say that the file does not exist.
        assertEquals(1, run("com.garderen.portal.util.zip.EARPackagingTool",
                ear.getPath(), new File(tmp.getRoot(), "missing.war").getPath(), metaInf.getPath()));
        assertTrue(jvm.output, jvm.output.contains("does not exist"));
    }

    @Test
    public void warModificationToolRemovesAndReplacesEntries() throws Exception {
        File war = new File(tmp.getRoot(), "portal.war");
        // Each entry's content is "was " plus its name, so kept entries show that they were not
        // replaced.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(war));
        String[] names = {"WEB-INF/old.xml", "WEB-INF/web.xml", "index.jsp"};
        for (int i = 0; i < names.length; i++) {
            zos.putNextEntry(new ZipEntry(names[i]));
            zos.write(("was " + names[i]).getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        zos.close();
        File home = tmp.newFolder("home");
        write(new File(home, "conf/web.xml"), "<web-app/>");
        // REMOVE deletes an entry; any other value is a path under the install folder whose file
        // becomes the entry, which replaces web.xml, adds added.xml and leaves the unlisted
        // index.jsp alone.
        File entries = write(new File(tmp.getRoot(), "entries.properties"),
                "WEB-INF/old.xml=REMOVE\nWEB-INF/web.xml=conf/web.xml\nWEB-INF/added.xml=conf/web.xml\n");

        // The install path property is what conf/web.xml is resolved against.
        assertEquals(jvm.output, 0, run("-Dcom.garderen.portal.installdir.path=" + home.getPath(),
                "com.garderen.portal.util.zip.WARModificationTool", war.getPath(), entries.getPath()));
        ZipFile zip = new ZipFile(war);
        try {
            assertNull(zip.getEntry("WEB-INF/old.xml"));
            assertEquals("<web-app/>", entry(zip, "WEB-INF/web.xml"));
            assertEquals("<web-app/>", entry(zip, "WEB-INF/added.xml"));
            assertEquals("was index.jsp", entry(zip, "index.jsp"));
        } finally {
            zip.close();
        }

        assertEquals(1, run("com.garderen.portal.util.zip.WARModificationTool",
                war.getPath(), new File(tmp.getRoot(), "missing.properties").getPath()));
        assertTrue(jvm.output, jvm.output.contains("does not exist"));

        new File(war.getPath() + ".tmp").mkdir(); // the new archive can't be written
        // With the temporary file blocked, the same valid run must end with 1.
        assertEquals(jvm.output, 1, run("-Dcom.garderen.portal.installdir.path=" + home.getPath(),
                "com.garderen.portal.util.zip.WARModificationTool", war.getPath(), entries.getPath()));
    }

    @Test
    public void db2UpgraderCopiesTheFirstDriverOnce() throws Exception {
        File oldHome = tmp.newFolder("old");
        File newHome = tmp.newFolder("new");
        // Two drivers exist in the old home; only the first, lib/db2java.zip, is copied to the new
        // home's db2java.jar.
        write(new File(oldHome, "lib/db2java.zip"), "first driver");
        write(new File(oldHome, "portal/WEB-INF/lib/db2java.jar"), "second driver");
        File target = new File(newHome, "portal/WEB-INF/lib/db2java.jar");

        assertEquals(jvm.output, 0, run("com.garderen.portal.util.upgrader.DB2Upgrader",
                newHome.getPath(), oldHome.getPath()));
        assertEquals("first driver", read(target));

        // A changed source on the second run must leave the copied driver as it was.
        write(new File(oldHome, "lib/db2java.zip"), "changed driver");
        assertEquals(jvm.output, 0, run("com.garderen.portal.util.upgrader.DB2Upgrader",
                newHome.getPath(), oldHome.getPath()));
        assertEquals("first driver", read(target));

        // One argument is too few: the tool exits with 1 and prints its usage.
        assertEquals(1, run("com.garderen.portal.util.upgrader.DB2Upgrader", newHome.getPath()));
        assertTrue(jvm.output, jvm.output.startsWith("Usage:"));
    }

    @Test
    public void webLogicInstallerKeepsEachOldCacerts() throws Exception {
        // jdk142 and jrockit81 are siblings of weblogic81 under bea, and each holds a cacerts file
        // that the tool backs up.
        File weblogic = tmp.newFolder("bea", "weblogic81");
        File jdk = new File(tmp.getRoot(), "bea/jdk142");
        File jrockit = new File(tmp.getRoot(), "bea/jrockit81");
        File jdkCacerts = write(new File(jdk, "jre/lib/security/cacerts"), "jdk original");
        write(new File(jrockit, "jre/lib/security/cacerts"), "jrockit original");
        File portal = tmp.newFolder("portal");
        write(new File(portal, "system/AppServerSetup/WebLogic81/cacerts"), "portal certs");

        assertEquals(jvm.output, 0, run("com.garderen.portal.util.installer.WebLogicInstaller",
                "-cacerts", weblogic.getPath(), portal.getPath()));
        assertEquals("portal certs", read(jdkCacerts));
        // Before the portal's cacerts is copied in, each old file is saved with the suffix .000.
        assertEquals("jdk original", read(new File(jdk, "jre/lib/security/cacerts.000")));
        assertEquals("jrockit original", read(new File(jrockit, "jre/lib/security/cacerts.000")));

        assertEquals(jvm.output, 0, run("com.garderen.portal.util.installer.WebLogicInstaller",
                "-cacerts", weblogic.getPath(), portal.getPath()));
        assertEquals("jdk original", read(new File(jdk, "jre/lib/security/cacerts.000")));
        // A second run keeps .000 and saves the current file, already the portal's, under the next
        // free suffix, .001.
        assertEquals("portal certs", read(new File(jdk, "jre/lib/security/cacerts.001")));
        assertEquals("portal certs", read(jdkCacerts));
    }

    @Test
    public void webLogicInstallerStopsOnAnInvalidPortalHome() throws Exception {
        File weblogic = tmp.newFolder("bea", "weblogic81");
        File jdkCacerts = write(new File(tmp.getRoot(), "bea/jdk142/jre/lib/security/cacerts"), "jdk original");

        // An empty folder given as portal home must fail with exit 1 before any cacerts is copied
        // or backed up.
        assertEquals(1, run("com.garderen.portal.util.installer.WebLogicInstaller",
                "-cacerts", weblogic.getPath(), tmp.newFolder("not-a-portal").getPath()));
        assertTrue(jvm.output, jvm.output.contains("is not valid"));
        assertTrue(jdkCacerts.isFile());
        assertEquals("jdk original", read(jdkCacerts));
        assertFalse(new File(jdkCacerts.getPath() + ".000").exists());
    }
}
