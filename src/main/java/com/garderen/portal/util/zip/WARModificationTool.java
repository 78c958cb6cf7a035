/*
 * Rewrites a zip archive in place, dropping or replacing named entries as listed in a properties
 * file. In that file a value of REMOVE marks an entry for deletion, and any other value is a path
 * resolved against the system property com.garderen.portal.installdir.path. main copies every
 * untouched entry into a temporary file beside the archive and appends the replacement files. It
 * then deletes the original and renames the temporary file to the original's name. Both readInInfo
 * overloads write into the single output stream held by the instance.
 */
package com.garderen.portal.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class WARModificationTool
{
  private ZipOutputStream zos;

  public WARModificationTool(ZipOutputStream zos)
  {
    this.zos = zos;
  }

  public static void main(String[] args) {
    if (args.length != 2) {
      printUsage();
    }
    File archivefile = new File(args[0]);
    if (!archivefile.exists()) {
      printUsage("zip file " + archivefile.getAbsolutePath() + " does not exist");
    }

    // printUsage exits on failure, so zipFile is non-null after this block.
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(archivefile);
    }
    catch (IOException e) {
      e.printStackTrace();
      printUsage("zip file " + archivefile.getAbsolutePath() + " is not a real zip file");
    }

    File entryfile = new File(args[1]);
    if (!entryfile.exists()) {
      printUsage("zip entry list file " + entryfile.getAbsolutePath() + " does not exist");
    }

    Properties props = new Properties();
    try {
      InputStream in = new FileInputStream(entryfile);
      props.load(in);
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
      System.exit(1);
    }
    // If the property is unset, installDirPath is null and new File(null, value) treats value as a
    // path on its own.
    String installDirPath = System.getProperty("com.garderen.portal.installdir.path");

    List removeentries = new LinkedList();
    Map addentries = new HashMap();
    Enumeration enumeration = props.propertyNames();
    while (enumeration.hasMoreElements()) {
      String name = (String)enumeration.nextElement();
      String value = props.getProperty(name);
      // Example: "WEB-INF/web.xml=REMOVE" drops that entry, while "WEB-INF/lib/x.jar=lib/x.jar"
      // writes the file installdir/lib/x.jar under that entry name, replacing or adding it.
      if (value.equals("REMOVE")) {
        removeentries.add(name);
      } else {
        File file = new File(installDirPath, value);
        if (!file.exists()) {
          printUsage("File " + value + " does not exist");
        }

        if (!file.isFile()) {
          printUsage("File " + value + " is not a file");
        }

        // The absolute path is stored so the later read does not depend on the working directory.
        addentries.put(name, file.getAbsolutePath());
      }
    }
    try
    {
      // The temporary file sits beside the archive with .tmp appended, e.g. portal.war becomes
      // portal.war.tmp.
      File tempFile = new File(args[0] + ".tmp");
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tempFile));
      WARModificationTool tool = new WARModificationTool(zos);
      Enumeration zipentries = zipFile.entries();
      while (zipentries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)zipentries.nextElement();
        String name = entry.getName();

        // Both removed and replaced names are skipped here; replacements are written after all
        // kept entries, so a replaced entry moves to the end of the archive.
        if ((removeentries.contains(name)) || (addentries.containsKey(name)))
        {
          continue;
        }

        InputStream in = zipFile.getInputStream(entry);
        // Reusing the original ZipEntry carries over its name and metadata into the new archive.
        zos.putNextEntry(entry);
        tool.readInInfo(in);
        in.close();
        zos.closeEntry();
      }

      // Added entries follow HashMap iteration order, not their order in the properties file.
      Iterator i = addentries.keySet().iterator();
      while (i.hasNext()) {
        String name = (String)i.next();
        String filename = (String)addentries.get(name);
        ZipEntry ze = new ZipEntry(name);
        zos.putNextEntry(ze);
        tool.readInInfo(new File(filename));
        zos.closeEntry();
      }

      // Both archives must be closed before the original is deleted and the finished temporary
      // file takes its name.
      zos.close();
      zipFile.close();

      archivefile.delete();
      tempFile.renameTo(new File(args[0]));
    }
    catch (IOException e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Opens the file, copies it into the current entry and closes it again.
   */
  private void readInInfo(File file) throws IOException
  {
    InputStream fis = new FileInputStream(file);
    readInInfo(fis);
    fis.close();
  }

  /**
   * Leaves the stream open; the caller closes it after the entry is written.
   */
  private void readInInfo(InputStream in) throws IOException
  {
    byte[] byteBuffer = new byte[1024];

    int numRead = 0;
    while ((numRead = in.read(byteBuffer)) > -1) {
      this.zos.write(byteBuffer, 0, numRead);
      this.zos.flush();
    }
  }

  private static void printUsage(String error)
  {
    System.out.println("Error: " + error);
    printUsage();
  }

  private static void printUsage()
  {
    System.out.println("Usage: java -classpath BASE_JAR_PATH com.garderen.portal.util.zip.WARModificationTool zipfile war-entry-file");

    System.out.println("Where...");

    System.out.println("\tBASE_JAR_PATH\tPORTAL_INSTALL_DIR/portal/WEB-INF/lib/vgn-portal-base.jar");

    System.out.println("\tzipfile\tthe ZIP file that will be modified");

    System.out.println("\twar-entry-file\tfile that contains the zip entry names and file full path names");

    System.exit(1);
  }
}
