package com.garderen.webservices.toolkit;

import com.garderen.webservices.toolkit.security.FileBaseNotary;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls getVersion of a service with a plain HTTP POST, as curl does, and signs as a FileBase
 * client does: the notary's own signing, with the key the toolkit configuration gives it.
 */
public class Soap {
    /** a FileBase signature block for the time; a key other than the configured one if given */
    public static String signature(final String otherKey, long time) throws Exception {
        String data = new FileBaseNotary() {
            protected byte[] getKeyData() throws Exception {
                return otherKey == null ? super.getKeyData() : otherKey.getBytes();
            }

            String data(long time) throws Exception {
                return sign(getSubject(), getExtended(), time);
            }
        }.data(time);
        return "<signature xmlns=\"http://security.garderen.com\"><version>1.0</version><time>" + time
                + "</time><subject>wskey</subject><extended>ext</extended><data>" + data + "</data></signature>";
    }

    /**
     * @return the getVersion result, or "fault: " and the fault string
     */
    public static String getVersion(String serviceUrl, String httpSignature, String soapSignature) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(serviceUrl).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.setRequestProperty("SOAPAction", "\"\"");
        if (httpSignature != null)
            http.setRequestProperty("com.garderen.webservices.signature", httpSignature);
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + (soapSignature == null ? "" : "<soapenv:Header>" + soapSignature + "</soapenv:Header>")
                + "<soapenv:Body><getVersion/></soapenv:Body></soapenv:Envelope>";
        OutputStream out = http.getOutputStream();
        out.write(envelope.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = http.getResponseCode() == 200 ? http.getInputStream() : http.getErrorStream();
        String response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        if (response.contains("<faultstring>"))
            return "fault: " + response.substring(response.indexOf("<faultstring>") + 13, response.indexOf("</faultstring>"));
        return response.substring(response.indexOf("Apache Axis"), response.indexOf("</getVersionReturn>"));
    }
}
