/*
 * Provides a fixed version, subject and extended value, and supplies key bytes read from a file
 * through Configuration, loading the file on first use and caching the bytes on this instance.
 */
package com.garderen.webservices.toolkit.security;

import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.SoapLogger;

import java.io.IOException;

public class FileBaseNotary extends SingleKeyNotary {

  public FileBaseNotary() {
  }

  @Override
  protected String getVersion() {
    return version;
  }

  @Override
  protected String getSubject() throws Exception {
    return subject;
  }

  @Override
  protected String getExtended() throws Exception {
    return extended;
  }

  @Override
  protected byte[] getKeyData() throws Exception {
    if (keyData == null) {
      loadFile();
    }

    return keyData;
  }

  private void loadFile() throws Exception {

    LOG.info(FileBaseNotary.class, "FileBaseNotary.loadFile[" + filename + "]");
    String filecontent = Configuration.loadContents(filename);
    // A missing file raises IOException and leaves keyData null, so the next getKeyData call tries
    // to load again.
    if (filecontent == null) {
      throw new IOException("FileBaseNotary can not locate the file[" + filename + "]");
    }
    // Converted with the platform default charset.
    keyData = filecontent.getBytes();

  }

  private static final String version = "1.0";
  private static final String subject = "wskey";
  private static final String extended = "ext";
  private static final String filename = "FileBase_key.notary";
  private byte[] keyData = null;

  private static SoapLogger LOG = Configuration.getLogger();
}
