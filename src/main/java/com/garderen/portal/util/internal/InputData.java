package com.garderen.portal.util.internal;

import com.garderen.portal.util.ByteUtils;
import com.garderen.portal.util.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class handles data from an input stream
 */
public final class InputData
{

    /** Data from the InputStream */
    private byte[] data = null;

    /** Data from the InputStream in String form */
    private String contents;

    /** System timestamp when this data was instantiated */
    private long timestamp;

    /** MD5 Hash byte[] of the data */
    private byte[] md5;

    /** MD5 Hash String of the data */
    private String md5_string;

    /** Initial buffer size for reading data. */
    private static final int INITIAL_BUFFER_SIZE = 16 * 1024;

    /** Buffer increment. */
    private static final int BUFFER_INCREMENT = 2*1024;

    /**
     * Constructor A byte[] normally comes from an InputStream but that is
     * not required.
     * 
     * @param data
     *            existing byte[]
     */
    public InputData(final byte[] data)
    {
        // The array is kept as given, not copied. The MD5 and String forms are cached on first use
        // and are not recomputed if the array changes later.
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns a byte[] of the data read from the InputStream.
     * 
     * @return byte[] of the data read from the InputStream.
     */
    public byte[] getData()
    {
        return this.data;
    }

    /**
     * Returns the length of the byte[] of data passed to this class, or 0 if
     * null.
     * 
     * @return length of the byte[] of data passed to this class, or 0 if null.
     */
    public int getLen()
    {
        return (this.data != null) ? this.data.length : 0;
    }

    /**
     * Returns the timestamp of when this class was instantiated.
     * 
     * @return the timestamp of when this class was instantiated.
     */
    public long getTimeStamp()
    {
        return this.timestamp;
    }

    /**
     * Generates a MD5 byte[] from the iniatial byte[] of data passed to this
     * class.
     * 
     * @return an MD5 hash of the byte[] data
     */
    public byte[] getMD5()
    {
        // Computed once and cached; null data gives null.
        if (this.md5 == null && this.data != null)
        {
            this.md5 = DigestUtils.calcMD5(this.data, this.data.length);
        }

        return this.md5;
    }

    /**
     * Returns a String of the MD5 hash of the data passed to this class.
     * 
     * @return a String of the MD5 hash of the data passed to this class.
     */
    public String getMD5String()
    {
        // Stays null when data is null, since there is no MD5 to format.
        if (this.md5_string == null)
        {
            if (this.md5 == null)
            {
                getMD5();
            }
            if (this.md5 != null)
            {
                this.md5_string = ByteUtils.byteArrayToHexString(this.md5);
            }
        }

        return this.md5_string;
    }

    /**
     * Returns a String of the data passed to this class.
     * 
     * @return a String of the data passed to this class.
     */
    public String getContents()
    {
        if (this.contents != null)
        {
            return this.contents;
        }

        if (this.data != null)
        {
            // Decodes with the platform default charset, so the same bytes can yield different
            // text on different JVMs.
            this.contents = new String(data);
        }

        return this.contents;
    }

    /**
     * Reads the <code>input_stream</code> into a <code>byte[]</code> in
     * chunks and returns the result as InputData.
     * 
     * @param input_stream
     *            input stream of data.
     * @return <code>InputData</code> instance from the <code>input_stream</code>
     */

    public static InputData getInputData(final InputStream input_stream)
    {
        return getInputData(input_stream, false);
    }

    /**
     * Read input_stream into a byte[] and return result as InputData.
     * 
     * @param input_stream a stream
     * @param single_byte_read a boolean showing how the stream should be read.
     * @return InputData the InputData for the stream, or null on error
     */

    public static InputData getInputData(final InputStream input_stream,
            final boolean single_byte_read)
    {
        try
        {
            int chunkLen = 0;

            ByteArrayOutputStream buffer = new ByteArrayOutputStream(
                    INITIAL_BUFFER_SIZE);

            // Either read byte by byte or in chunks of BUFFER_INCREMENT.
            if (single_byte_read)
            {
                // Single-byte mode calls read() once per byte.
                chunkLen = input_stream.read();
                while (chunkLen != -1)
                {
                    buffer.write(chunkLen);
                    chunkLen = input_stream.read();
                }
            }
            else
            {
                byte[] chunk = new byte[BUFFER_INCREMENT];
                // read(chunk) returns -1 only at end of stream. Any other count, possibly smaller
                // than the chunk, is appended as is.
                chunkLen = input_stream.read(chunk);
                while (chunkLen != -1)
                {
                    buffer.write(chunk, 0, chunkLen);
                    chunkLen = input_stream.read(chunk);
                }
            }

            // The stream is closed here only after a complete read.
            input_stream.close();

            return new InputData(buffer.toByteArray());
        }
        catch (Exception e)
        {
            // Any failure, including an IOException mid-stream, yields null rather than partial
            // data; the stream is closed all the same.
            try { input_stream.close(); } catch (Exception closeFailed) { }
            return null;
        }

    }

    /**
     * Reads up to <code>len</code> bytes into <code>b</code> starting at
     * <code>off</code>, using single-byte reads on the stream.
     * 
     * @param is the stream to read from
     * @param b a byte array of read data
     * @param off an offset
     * @param len the maximum number of bytes to read
     * @return the number of bytes read, or -1 if the stream was at its end
     * @exception IOException if the read could not be performed
     * @exception NullPointerException if b is null
     */
    public static int readArraySingleByte(InputStream is, byte[] b, int off,
            int len) throws IOException
    {
        if (b == null)
        {
            throw new NullPointerException();
        }
        // The check off + len < 0 catches int overflow, e.g. off 10 with len Integer.MAX_VALUE.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length
                || off + len < 0)
        {
            throw new IndexOutOfBoundsException();
        }

        // As with InputStream.read(byte[], int, int), a zero length returns 0 without touching the
        // stream.
        if (len == 0)
        {
            return 0;
        }

        int c = -1;
        int i = 0;

        for (; i < len; ++i)
        {
            c = is.read();
            if (c == -1)
            {
                break;
            }
            b[off + i] = (byte) c;
        }
        // Returns -1 only if the first read hit end of stream, otherwise the count read so far.
        // With len 5 and 3 bytes left it returns 3, and the next call returns -1.
        if (c == -1 && i == 0)
        {
            return -1;
        }
        return i;
    }
}
