/*
 * Copies the portal's bundled cacerts trust store into the jre/lib/security directory of each JDK
 * or JRockit install found beside the WebLogic home. Before writing, it saves any existing cacerts
 * under a numbered backup name. main checks the arguments and the portal home, then lists the
 * parent of the WebLogic home. It calls copy for each matching directory. copy renames the old
 * file to the first unused name that getBackup finds, then writes the new one.
 */
package com.garderen.portal.util.installer;

import com.garderen.portal.util.FileUtils;

import java.io.File;

/**
 * Installer tool for WebLogic
 */
public class WebLogicInstaller
{

    /**
     * Primary entry point
     *
     * @param args command line arguments
     */
    public static void main(String args[])
    {
        if (args.length != 3)
        {
            // printUsage ends the JVM, so the lines below run only with exactly three arguments;
            // args[0], the operation, is never read.
            printUsage();
        }

        String weblogic = args[1];
        String vap = args[2];
        File cacerts = new File(vap,
                "system/AppServerSetup/WebLogic81/cacerts");
        if (!cacerts.exists())
        {
            System.out.println("Portal home directory " + vap
                    + " is not valid");
            System.exit(1);
        }

        WebLogicInstaller tool = new WebLogicInstaller();

        // Lists the WebLogic home's parent: a home of /bea/weblogic81 lists /bea, where sibling
        // directories such as jdk142 are found.
        File parent = new File(weblogic, "..");
        File[] files = parent.listFiles();
        if (files == null)
        {
            System.out.println("WebLogic home directory " + weblogic
                    + " is not valid");
            System.exit(1);
        }

        for (int i = 0; i < files.length; i++)
        {
            File child = files[i];
            String name = child.getName();
            File destination;

            if (name.indexOf("jdk") != -1)
            {
                File jdk = child;
                destination = new File(jdk, "jre/lib/security/cacerts");
                tool.copy(cacerts, destination);
            }

            // A name containing both "jdk" and "jrockit" passes both tests, so the second copy
            // backs up the file the first just wrote.
            if (name.indexOf("jrockit") != -1)
            {
                File jrockit = child;
                destination = new File(jrockit, "jre/lib/security/cacerts");
                tool.copy(cacerts, destination);
            }
        }
    }

    /**
     * Print the usage.
     */
    private static void printUsage()
    {
        System.out
                .println("Usage: java -classpath BASE_JAR_PATH com.garderen.portal.util.installer.WebLogicInstaller operation weblogic_home vap_home");
        System.out.println("Where...");
        System.out
                .println("\tBASE_JAR_PATH\tPORTAL_INSTALL_DIR/portal/WEB-INF/lib/vgn-portal-base.jar");
        System.out
                .println("\tooperation\tOperation that should happen, currently, only -cacerts");
        System.out
                .println("\tweblogic_home\thome directory for weblogic");
        System.out
                .println("\tportal_home\thome directory for portal)");

        System.exit(1);
    }

    /**
     * Copy cacert.
     */
    private void copy(File source, File target)
    {
        if (target.exists())
        {
            File backup = getBackup(target);

            target.renameTo(backup);
        }

        FileUtils.copy(source, target);
    }

    /**
     * Find name for backup file
     */
    private File getBackup(File input)
    {
        int i = 0;
        boolean found = false;
        File backup = null;
        String extension = null;

        while (!found)
        {
            // Pads the counter to three digits: 7 gives ".007", 42 gives ".042", 123 gives ".123";
            // the loop stops at the first suffix not on disk.
            if (i < 10)
            {
                extension = "00" + i;
            }
            else if (i < 100)
            {
                extension = "0" + i;
            }
            else
            {
                extension = String.valueOf(i);
            }

            backup = new File(input.getAbsolutePath() + "." + extension);

            if (backup.exists())
            {
                ++i;
                continue;
            }
            found = true;
        }

        return backup;
    }
}
