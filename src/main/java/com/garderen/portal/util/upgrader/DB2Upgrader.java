/*
 * Copies an older installation's driver archive into the new installation's web library, but only
 * when the target is not already there. main probes four fixed locations under the old home in
 * order and copies the first one that exists to portal/WEB-INF/lib/db2java.jar. A .zip source
 * therefore lands under a .jar name, and if none of the four exists nothing is copied.
 */
package com.garderen.portal.util.upgrader;

import com.garderen.portal.util.FileUtils;

import java.io.File;

public class DB2Upgrader
{
  public static void main(String[] args)
  {
    // printUsage ends the process with status 1, so the argument reads below run only with exactly
    // two arguments.
    if (args.length != 2) {
      printUsage();
    }
    String vaphome = args[0]; String oldvaphome = args[1];

    File target = new File(vaphome, "portal/WEB-INF/lib/db2java.jar");
    // Returning early leaves an existing jar untouched, so running the tool a second time changes
    // nothing.
    if (target.exists()) {
      return;
    }
    DB2Upgrader tool = new DB2Upgrader();
    // The probe order decides which file wins: lib before portal/WEB-INF/lib, and .zip before .jar
    // in each directory.
    File db2driver = new File(oldvaphome, "lib/db2java.zip");
    if (db2driver.exists()) {
      tool.copy(db2driver, target);
      return;
    }
    db2driver = new File(oldvaphome, "lib/db2java.jar");
    if (db2driver.exists()) {
      tool.copy(db2driver, target);
      return;
    }
    db2driver = new File(oldvaphome, "portal/WEB-INF/lib/db2java.zip");
    if (db2driver.exists()) {
      tool.copy(db2driver, target);
      return;
    }
    db2driver = new File(oldvaphome, "portal/WEB-INF/lib/db2java.jar");
    if (db2driver.exists()) {
      tool.copy(db2driver, target);
      return;
    }
  }

  private static void printUsage()
  {
    System.out.println("Usage: java -classpath BASE_JAR_PATH com.garderen.portal.util.upgrader.DB2Upgrader vap_home old_vap_home");

    System.out.println("Where...");

    System.out.println("\tBASE_JAR_PATH\tPORTAL_INSTALL_DIR/portal/WEB-INF/lib/vgn-portal-base.jar");

    System.out.println("\tportal_home\thome directory for portal)");

    System.out.println("\told_portal_home\thome directory for the legacy portal)");

    // Every usage path ends here, so callers treat printUsage as never returning.
    System.exit(1);
  }

  private void copy(File source, File target) {
    if (!target.exists())
      FileUtils.copy(source, target);
  }
}
