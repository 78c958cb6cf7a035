/*
 * Builds an enterprise archive from one web archive and a directory of descriptor files. main
 * checks the arguments and exits through printUsage on any problem. It then reads MANIFEST.MF from
 * the descriptor directory if present and opens a JarOutputStream with that manifest. Next it
 * writes the war at the archive root, followed by every other file of the directory under
 * META-INF/. The instance holds only the shared output stream, and addWar and addMetaInfo both
 * copy bytes into it through readInInfo, each between putNextEntry and closeEntry.
 */
package com.garderen.portal.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class EARPackagingTool
{
  /**
   * Owned and closed by main; the instance only writes entries into it.
   */
  private JarOutputStream jos;

  public EARPackagingTool(JarOutputStream jos)
  {
    this.jos = jos;
  }

  public static void main(String[] args) {
    // Each failed check exits the process, so later checks and the packaging run only on valid
    // input; the output file itself is not checked and is created or overwritten.
    if (args.length != 3) {
      printUsage();
    }
    File earfile = new File(args[0]);
    File warfile = new File(args[1]);
    if (!warfile.exists()) {
      printUsage("war file " + warfile.getAbsolutePath() + " does not exist");
    }

    File metainfopath = new File(args[2]);
    if (!metainfopath.exists()) {
      printUsage("path for META-INF " + metainfopath.getAbsolutePath() + " does not exist");
    }

    if (!metainfopath.isDirectory()) {
      printUsage("path for META-INF " + metainfopath.getAbsolutePath() + " is not a directory");
    }

    File application = new File(metainfopath, "application.xml");
    if (!application.exists()) {
      printUsage("application.xml within " + metainfopath.getAbsolutePath() + " does not exist");
    }

    OutputStream os = null;
    JarOutputStream jos = null;
    try {
      // Opening the stream creates or truncates the output file before any input is read.
      os = new FileOutputStream(earfile);
      // JarOutputStream writes META-INF/MANIFEST.MF first: the one in the META-INF path if there
      // is one, which addMetaInfo then skips, or else an empty one.
      Manifest man = new Manifest();
      File manifest = new File(metainfopath, "MANIFEST.MF");
      if (manifest.exists()) {
        InputStream in = new FileInputStream(manifest);
        man.read(in);
        in.close();
      }
      jos = new JarOutputStream(os, man);

      EARPackagingTool tool = new EARPackagingTool(jos);
      tool.addWar(warfile);
      tool.addMetaInfo(metainfopath);
    } catch (IOException e) {
      e.printStackTrace();
      printUsage(e.toString());
    } finally {
      // Closing the jar stream writes the archive's central directory and also closes the file
      // stream it wraps.
      if (jos != null) {
        try {
          jos.close();
        }
        catch (IOException iex)
        {
          printUsage(iex.toString());
        }
      }

      // Covers the case where the JarOutputStream was never built, for example when reading the
      // manifest failed.
      if (os != null)
        try {
          os.close();
        }
        catch (IOException iex)
        {
        }
    }
  }

  private static void printUsage(String error)
  {
    System.out.println("Error: " + error);
    printUsage();
  }

  private static void printUsage()
  {
    System.out.println("Usage: java -classpath BASE_JAR_PATH com.garderen.portal.util.zip.EARPackagingTool output-ear-file input-war-file META-INF-path");

    System.out.println("Where...");

    System.out.println("\tBASE_JAR_PATH\tPORTAL_INSTALL_DIR/portal/WEB-INF/lib/vgn-portal-base.jar");

    System.out.println("\toutput-ear-file\tfile name for target .ear file");

    System.out.println("\tinput-war-file\tfile name of war file to include");

    System.out.println("\tMETA-INF-path\tpath containing contents for .ear file's META-INF directory (must contain aplication.xml)");

    System.exit(1);
  }

  private void addWar(File warfile) throws IOException {
    // Only the file name is used, so the war sits at the archive root, e.g. /tmp/build/portal.war
    // becomes entry portal.war.
    String zipEntryName = warfile.getName();
    JarEntry je = new JarEntry(zipEntryName);
    this.jos.putNextEntry(je);
    readInInfo(warfile);
    this.jos.closeEntry();
  }

  private void addMetaInfo(File metainfopath) throws IOException {
    // Only the top level of the directory is read, with no recursion, and each entry is named
    // META-INF/ plus the file name, e.g. application.xml becomes META-INF/application.xml.
    File[] files = metainfopath.listFiles();
    for (int i = 0; i < files.length; ++i) {
      // MANIFEST.MF is skipped because JarOutputStream already wrote it; writing it again would be
      // a duplicate entry, which ZipOutputStream rejects with a ZipException.
      if (files[i].getName().equals("MANIFEST.MF"))
        continue;
      String zipEntryName = "META-INF/" + files[i].getName();
      JarEntry je = new JarEntry(zipEntryName);
      this.jos.putNextEntry(je);
      readInInfo(files[i]);
      this.jos.closeEntry();
    }
  }

  /**
   * Copies the whole file into the currently open entry in 1 KB chunks until read returns -1,
   * flushing after each chunk.
   */
  private void readInInfo(File file) throws IOException
  {
    InputStream fis = new FileInputStream(file);
    byte[] byteBuffer = new byte[1024];

    int numRead = 0;
    while ((numRead = fis.read(byteBuffer)) > -1) {
      this.jos.write(byteBuffer, 0, numRead);
      this.jos.flush();
    }
    fis.close();
  }
}
