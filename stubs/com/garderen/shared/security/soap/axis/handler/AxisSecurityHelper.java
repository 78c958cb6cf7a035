/*
 * Stand-in for the shared security library's Axis helper, which can't be had. A small working
 * replacement: a request is signed with an HMAC-SHA256 over a time stamp, a nonce and the element
 * names and text of the SOAP body, keyed with the adapter's key, and carried in a SOAP header.
 * Response validation is the licence check of that library; the stand-in always refuses it.
 */
package com.garderen.shared.security.soap.axis.handler;

import com.garderen.shared.security.config.ConfigurationAdapter;
import com.garderen.shared.security.exception.VignetteSecurityException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.soap.SOAPException;

import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Node;

public class AxisSecurityHelper {
    public static final String NAMESPACE = "http://security.garderen.com/helper";
    public static final String HEADER = "notarization";

    /** Nonces already accepted, oldest first, shared by all helpers in this JVM. */
    private static final Set seenNonces = new LinkedHashSet();

    private static final SecureRandom random = new SecureRandom();

    private ConfigurationAdapter adapter = new DefaultConfigurationAdapter();

    public AxisSecurityHelper() {
    }

    /**
     * @param adapter the configuration to sign and validate with; null means the built-in default
     */
    public void setConfigAdapter(ConfigurationAdapter adapter) {
        this.adapter = (adapter == null) ? new DefaultConfigurationAdapter() : adapter;
    }

    /**
     * Adds the signature header to the request message.
     */
    public void notarizeOutboundRequest(MessageContext msgContext) throws VignetteSecurityException {
        try {
            SOAPEnvelope envelope = msgContext.getRequestMessage().getSOAPEnvelope();
            byte[] nonceBytes = new byte[16];
            random.nextBytes(nonceBytes);
            String time = String.valueOf(System.currentTimeMillis());
            String nonce = Base64.getEncoder().encodeToString(nonceBytes);

            SOAPHeaderElement header = new SOAPHeaderElement(NAMESPACE, HEADER);
            header.addAttribute("", "time", time);
            header.addAttribute("", "nonce", nonce);
            header.addAttribute("", "signature", sign(time, nonce, envelope));
            envelope.addHeader(header);
        } catch (VignetteSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new VignetteSecurityException("Could not sign the request: " + e, e);
        }
    }

    /**
     * Recomputes the signature of the request message and refuses a wrong one, a time stamp
     * further off than the adapter's drift time, or a nonce seen before.
     */
    public void validateInboundRequest(MessageContext msgContext) throws VignetteSecurityException {
        SOAPHeaderElement header;
        SOAPEnvelope envelope;
        try {
            envelope = msgContext.getRequestMessage().getSOAPEnvelope();
            header = envelope.getHeaderByName(NAMESPACE, HEADER);
        } catch (Exception e) {
            throw new VignetteSecurityException("Could not read the request: " + e, e);
        }
        if (header == null)
            throw new VignetteSecurityException("The request is not signed.");
        header.setProcessed(true);

        String time = header.getAttributeValue("time");
        String nonce = header.getAttributeValue("nonce");
        String signature = header.getAttributeValue("signature");
        if (time == null || nonce == null || signature == null)
            throw new VignetteSecurityException("The request signature is incomplete.");
        if (!signature.equals(sign(time, nonce, envelope)))
            throw new VignetteSecurityException("The request signature is invalid.");
        long drift;
        try {
            drift = Math.abs(System.currentTimeMillis() - Long.parseLong(time));
        } catch (NumberFormatException e) {
            throw new VignetteSecurityException("The request time stamp is invalid.");
        }
        if (drift > adapter.getMaxDriftTime())
            throw new VignetteSecurityException("The request time stamp is out of range.");
        synchronized (seenNonces) {
            if (!seenNonces.add(nonce))
                throw new VignetteSecurityException("The request was replayed.");
            Iterator oldest = seenNonces.iterator();
            while (seenNonces.size() > Math.max(1, adapter.getNonceCacheMaxElements())) {
                oldest.next();
                oldest.remove();
            }
        }
    }

    /**
     * The licence validation of responses. The stand-in has no licence server and always refuses.
     */
    public void validateInboundResponse(MessageContext msgContext)
            throws VignetteSecurityException, SOAPException {
        throw new VignetteSecurityException("The response licence could not be validated.");
    }

    private String sign(String time, String nonce, SOAPEnvelope envelope) throws VignetteSecurityException {
        try {
            StringBuffer data = new StringBuffer(time).append('\n').append(nonce).append('\n');
            appendContent(envelope.getFirstBody().getAsDOM(), data);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(adapter.getKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new VignetteSecurityException("Could not compute the signature: " + e, e);
        }
    }

    /** Element names and trimmed text, in document order. */
    private static void appendContent(Node node, StringBuffer data) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            data.append('<').append(node.getLocalName() != null ? node.getLocalName() : node.getNodeName()).append('>');
        } else if (node.getNodeValue() != null) {
            data.append(node.getNodeValue().trim());
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            appendContent(child, data);
        }
    }

    /** The built-in configuration used when no adapter is set. */
    private static class DefaultConfigurationAdapter implements ConfigurationAdapter {
        public String getKey() {
            return "default";
        }

        public int getMaxDriftTime() {
            return 60000;
        }

        public String getNotaryClassName() {
            return AxisSecurityHelper.class.getName();
        }

        public int getNonceCacheMaxElements() {
            return 100;
        }

        public boolean getNonceCacheExpireOnMaxElements() {
            return true;
        }
    }
}
