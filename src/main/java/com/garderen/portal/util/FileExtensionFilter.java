package com.garderen.portal.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * A File Extension filter. <P>
 * You can use this to filter a list of files:<P>
 * 
 * <code>File [] files = file.listFiles (new FileExtensionFilter ("png"));</code><BR>
 */
public class FileExtensionFilter
        implements FilenameFilter, FileFilter {

    /** The extensions. */
    String[] extensions;

    /**
     * Constructor to specify one extension.
     *
     * @param extension the extension
     */
    public FileExtensionFilter(String extension) {
        extensions = new String [1];
        extensions [0] = extension;
        massage ();
    }
    
    /**
     * Keeps the caller's array and rewrites its entries in place through massage.
     */
    public FileExtensionFilter (String [] extensions) {
        this.extensions = extensions;
        massage ();
    }

    /**
     * Prefixes each extension with a period if it does not start with one,
     * then converts the extension string to all lower case.
     */
    void massage () {
        // Each extension must be non-null and non-empty, because charAt(0) throws on an empty
        // string. "PNG" becomes ".png".
        for (int i = 0; i < extensions.length; i++) {
            // make sure the extension starts with a period - we'll be matching
            // with that
            if (extensions [i].charAt (0) != '.')
                extensions [i] = "." + extensions [i];
            
            // lowercase the extension once
            extensions [i] = extensions [i].toLowerCase ();
        }
    }

    /**
     * Implementation of FilenameFilter.accept. 
     * Accept (File, String) returns true if the end part of the name matches this filter.
     * The match is case-insensitive.
     *
     * @param file file
     * @param name the name
     * @return whether the file is accepted by the filter
     */
    public boolean accept(File file, String name) {
        if (name == null)
            return false;
        if (extensions == null)
            return true;
        
        for (int i = 0; i < extensions.length; i++)
        {
            // Extensions are already lowercase, so lowering the name makes the match
            // case-insensitive; the leading period keeps "png" from matching "x.apng".
            if ( name.toLowerCase ().endsWith (extensions [i]))
                return true;
        }
        
        return false;
    }
    
    /**
     * The Interface implementation of FileFilter.accept. Tests the file based on
     * this filter.
     *
     * @param file the file
     * @return true if the file should be accepted.
     */
    public boolean accept (File file) {
        // Only the name is tested, so directories are matched the same way as files.
        return accept (file.getParentFile (), file.getName ());
    }
    
}
