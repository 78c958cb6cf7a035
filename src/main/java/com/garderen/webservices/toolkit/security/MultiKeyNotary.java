/*
 * Computes and checks Base64 MD5 signatures over per-user key data, user name, optional password
 * and a nonce, for subclasses that supply key data per user and password. verify recomputes the
 * signature through sign and compares it.
 */
package com.garderen.webservices.toolkit.security;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.axis.encoding.Base64;

abstract public class MultiKeyNotary extends AbstractSoapNotary {

  /**
   * A shared prototype that is only ever cloned. If MD5 is unavailable, the static initializer
   * throws and the class fails to load.
   */
  private static final MessageDigest digest;
  
  static {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException nse) {
      throw new SecurityException("MD5 not supported.");
    }
    
  }
   
  abstract protected byte[] getKeyData(String user, String password) throws Exception;

  protected long getTime() {
    return System.currentTimeMillis();
  }
  
  final protected String sign(String user, String password, long nonce) throws Exception {
    // Cloning gives each call its own digest state, so concurrent signings never update the shared
    // prototype.
    MessageDigest md = (MessageDigest)MultiKeyNotary.digest.clone();
    md.update(getKeyData(user, password));
    md.update(user.getBytes("ASCII"));
    // A null password and an empty password add nothing here, so both give the same signature.
    if (password != null && password.length() > 0) {
      md.update(password.getBytes("ASCII"));
    }
    // The nonce is added as 8 big-endian bytes; a nonce of 1 becomes seven zero bytes followed by
    // 0x01.
    md.update(ByteBuffer.allocate(8).putLong(nonce).array());

    return Base64.encode(md.digest());
  }
  
  final protected void verify(String signature, String user, String password, long nonce) throws Exception {
    String expected = sign(user, password, nonce);
    // A null signature is rejected before getBytes runs, and MessageDigest.isEqual compares the
    // whole byte arrays.
    if (signature == null
        || !MessageDigest.isEqual(expected.getBytes("UTF-8"), signature.getBytes("UTF-8"))) {
      throw new SecurityException("Signature was invalid.");
    }
  }

}
