package com.garderen.portal.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * PassivationStorageHandler implementation that serializes
 * the passivated objects to disk in the form of temporary files.
 */
public class FileSerializingPassivationStorageHandler
    extends PassivationStorageHandler
{
    /**
     * Creates a new storage handler that generates files
     * in the default directory of {@link File#createTempFile}.
     */
    public FileSerializingPassivationStorageHandler()
    {
        super();
        // Null makes File.createTempFile use the platform's default temporary directory.
        storageDirectory = null;
    }

    /**
     * Creates a new storage handler that generates files
     * in the specified directory.
     *
     * @param storageDirectory  The directory to store generated files.
     *                          Must be a directory.
     */
    public FileSerializingPassivationStorageHandler(File storageDirectory)
    {
        super();
        // A null argument throws NullPointerException here, before the directory check can raise
        // IllegalArgumentException.
        if (storageDirectory.isDirectory())
        {
            this.storageDirectory = storageDirectory;
        }
        else
        {
            throw new IllegalArgumentException("storageDirectory must be a directory");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Creates a temporary file to store the serialized data. The
     * temporary file is used as the storage key.
     *
     */
    public Object store(Object key, Object value)
        throws CacheException
    {
        File result;
        try
        {
            // The prefix and suffix are fixed, and createTempFile fills in a unique middle part,
            // so each store call gets its own file.
            result = File.createTempFile("vgn.passivated", ".ser", storageDirectory);
            // Files still present when the JVM exits are removed. A successful reload deletes its
            // file earlier through clear.
            result.deleteOnExit();
        }
        catch (IOException ex)
        {
            throw new CacheException("Could not create temporary file for passivation", ex);
        }

        try
        {
            // A failure opening the stream is also reported as a CacheException. The empty
            // temporary file then remains until exit.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(result));
            try
            {
                // The value and everything it references must be Serializable. A
                // NotSerializableException is an IOException and is rethrown as a CacheException.
                oos.writeObject(value);
            }
            finally
            {
                // Closed in finally so the file handle is released even when writing fails.
                oos.close();
            }
        }
        catch (IOException ex)
        {
            throw new CacheException("Could not serialize value " + value, ex);
        }
        // The returned File is the storeLookupKey that reload and clear later expect.
        return result;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Deserializes and loads the passivated value from disk and then
     * deletes the associated temporary file.
     */
    public Object reload(Object key, Object storeLookupKey)
        throws CacheException
    {
        // storeLookupKey must be the File returned by store. Any other type throws
        // ClassCastException here.
        File storageFile = (File)storeLookupKey;
        try
        {
            FileInputStream in = new FileInputStream(storageFile);
            ObjectInputStream ois;
            try
            {
                ois = new ObjectInputStream(in);
            }
            catch (IOException ex)
            {
                in.close();
                throw ex;
            }
            Object result;
            try
            {
                result = ois.readObject();
            }
            finally
            {
                ois.close();
            }
            // The file is deleted only after a successful read. On failure it stays on disk, so
            // the same key can be tried again.
            clear(key, storeLookupKey);
            return result;
        }
        catch (ClassNotFoundException ex)
        {
            // ClassNotFoundException and IOException are reported with the same message. Only the
            // nested cause tells them apart.
            throw new CacheException(
                "Could not deserialize value for key \"" + key +
                "\" and storeLookupKey \"" + storeLookupKey + "\"", ex);
        }
        catch (IOException ex)
        {
            throw new CacheException(
                "Could not deserialize value for key \"" + key +
                "\" and storeLookupKey \"" + storeLookupKey + "\"", ex);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Deletes the underlying temporary file.
     */
    public void clear(Object key, Object storeLookupKey)
    {
        ((File)storeLookupKey).delete();
    }

    /**
     * Null means the platform default temporary directory.
     */
    private File storageDirectory;
}
