package com.garderen.portal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper routines for doing file system utilities like recursive copies and
 * deletes.  A handy timestamp generator, FileUtils.generateUniqueName is in
 * here.
 */
public final class FileUtils {

    /** The timestamp format. */
    static DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

    /** The last file name. */
    private static String lastFileName;

    /**
     * Copies the 'source' file or the contents of the 'source' directory to the 'destination'
     * directory.
     *
     * @param source      the source file.
     * @param destination the destination file.
     */
    public static void copy(File source, File destination) {
        // isFile is false both for directories and for missing paths, so both take the directory
        // branch.
        if (source.isFile()) {
            try {
                FileInputStream in = new FileInputStream(source);
                try {
                    File parent = destination.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    if (destination.exists()) {
                        destination.delete();
                    }
                    FileOutputStream out = new FileOutputStream(destination);
                    try {
                        // Copies in 10,000-byte chunks until read returns -1 at end of stream.
                        byte[] chunk = new byte[10000];
                        int size = in.read(chunk);
                        while (size != -1) {
                            out.write(chunk, 0, size);
                            size = in.read(chunk);
                        }
                    } finally {
                        // Close failures are swallowed so that the input stream is still closed by
                        // the outer finally.
                        try {
                            out.close();
                        } catch (IOException e) {
                            // Nothing to do if we can't close the stream.
                        }
                    }
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Nothing to do if we can't close the stream.
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not copy " + source + " to " + destination, e);
            }
            destination.setLastModified(source.lastModified());
        } else {
            // mkdir creates only the last path level.
            if (!destination.exists()) {
                destination.mkdir();
            }
            File [] childFiles = source.listFiles();
            // listFiles returns null on an I/O error or for a non-directory, in which case nothing
            // is copied.
            if (childFiles != null) {
                for (int childNum = 0; childNum < childFiles.length; ++childNum) {
                    File sourceChild = childFiles[childNum];
                    String childName = sourceChild.getName();
                    File destChild = new File(
                        destination.getPath() + File.separator + childName +
                            (sourceChild.isDirectory() ? File.separator : ""));
                    FileUtils.copy(sourceChild, destChild);
                    // Set after the recursive call because writing children updates a directory's
                    // timestamp; for files it repeats what the recursive call already did.
                    destChild.setLastModified(sourceChild.lastModified());
                }
            }
        }
    }

    /**
     * Deletes the given file or directory.
     *
     * @param file the file.
     *
     * @return <code>true</code> if the file was successfully deleted otherwise <code>false</code>.
     */
    public static boolean delete(File file) {
        if (file.isFile()) {
            return file.delete();
        } else {
            // Children are deleted first because File.delete cannot remove a non-empty directory.
            // One failure does not stop the rest; it only makes the result false.
            boolean success = true;
            String[] childFiles = file.list();
            if (childFiles != null) {
                for (int childNum = 0; childNum < childFiles.length; ++childNum) {
                    String childName = childFiles [childNum];
                    File child = new File(file.getPath() + File.separator + childName);
                    if (!delete(child)) {
                        success = false;
                    }
                }
            }
            if (!file.delete()) {
                success = false;
            }
            return success;
        }
    }

    /**
     * Deletes the contents of the given directory, leaving the directory itself in place.
     *
     * @param file the file.
     *
     * @return true, if successful
     */
    public static boolean deleteDirectoryContents(File file) {
        // A null argument or a plain file gives false; the directory itself is never deleted.
        if ((file == null) || file.isFile()) {
            return false;
        } else {
            boolean success = true;
            String[] childFiles = file.list();
            if (childFiles != null) {
                for (int childNum = 0; childNum < childFiles.length; ++childNum) {
                    String childName = childFiles [childNum];
                    File child = new File(file.getPath() + File.separator + childName);
                    if (!delete(child)) {
                        success = false;
                    }
                }
            }
            return success;
        }
    }

    /**
     * Helper routine for creating a directory.
     *
     * @param directory a handle to a directory.
     *
     * @return <code>true</code> if the directory was successfully created, otherwise <code>false</code>.
     */
    public static boolean createDirectory(File directory) {
        return directory.mkdirs();
    }

    /**
     * toFileURL.
     *
     * @param path the path.
     *
     * @return the uRL
     */
    // do not force the file to exist!
    public static URL toFileURL(String path) {
        URL url = null;
        // A null or empty path yields null after a message on stderr; the file need not exist.
        if ((path == null) || path.equals("")) {
            System.err.println(
                "Null or empty string passed to FileUtils.getFileURL");

            return url;
        }

        File file = new File(path);
        try {
            url = file.toURL();
        } catch (MalformedURLException mfue) {
            System.err.println(
                "Malformed URL Exception in FileUtils.getFileURL");
            System.err.println("File path: " + path);
        }
        return url;
    }

    /**
     * generateRawName.
     *
     * @return the string
     */
    private static String generateRawName() {
        return FileUtils.timestampFormat.format(new Date());
    }

    /**
     * Generate unique name for a file.
     *
     * @return the string
     */

    public synchronized static String generateUniqueName() {
        String name = FileUtils.generateRawName();
        // Names have millisecond resolution, so a repeat of the last issued name waits 100 ms and
        // retries. generateRawName is only called under this lock, which serializes use of the
        // shared SimpleDateFormat.
        while (!StringUtils.isEmpty(FileUtils.lastFileName) && FileUtils.lastFileName.equals(name)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException exc) {
                // ignore
            }
            name = FileUtils.generateRawName();
        }
        FileUtils.lastFileName = name;
        return name;
    }

    /**
     * Replaces all the slashes contained in the input string by the underlying file.separatorChar.
     *
     * @param str <code>String</code> the input string.
     *
     * @return the string.
     */
    public static String fixSlashes(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        // Both slash kinds map to the platform separator, so "a/b\c" becomes "a\b\c" on Windows.
        String res = str.replace('/',
                File.separatorChar);
        return res.replace('\\',
                File.separatorChar);
    }

    /**
     * Append slash the string, if doesn't already have it..
     *
     * @param dir <code>String</code> the input string.
     *
     * @return <code>String</code> the (eventually new) string ending with a slash - but only if
     *         the input is non-null - in other words you must know what you're doing - this simply
     *         wraps up a common file maniuplation task.
     */
    public static String appendSlash(String dir) {
        String newdir;
        // Null, empty or whitespace-only input yields the separator alone.
        if (StringUtils.isEmptyIgnoreWhitespace(dir)) {
            newdir = File.separator;
        } else if (!dir.endsWith("/") && !dir.endsWith("\\")) {
            newdir = dir + File.separator;
        } else {
            newdir = new String(dir);
        }
        return newdir;
    }
}
