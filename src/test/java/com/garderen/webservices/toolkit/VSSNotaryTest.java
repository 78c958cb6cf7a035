package com.garderen.webservices.toolkit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garderen.shared.security.config.ConfigurationAdapter;
import com.garderen.webservices.toolkit.security.AbstractVSSNotary;
import com.garderen.webservices.toolkit.security.InjectableVSSLicenseNotary;
import com.garderen.webservices.toolkit.security.InjectableVSSNotary;
import com.garderen.webservices.toolkit.security.InvocationInfo;
import com.garderen.webservices.toolkit.security.SimpleVSSNotary;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

/**
 * The security-services notaries through the AxisSecurityHelper stand-in (S5): a request signed
 * by one message context and checked by another, as it would arrive.
 */
public class VSSNotaryTest {
    private static final AxisServer ENGINE = new AxisServer(new SimpleProvider());

    private static final String REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Body><transfer><amount>100</amount></transfer></soapenv:Body></soapenv:Envelope>";

    private static MessageContext context(String envelope, ConfigurationAdapter adapter) {
        MessageContext context = new MessageContext(ENGINE);
        context.setRequestMessage(new Message(envelope));
        if (adapter != null)
            context.setProperty(InjectableVSSNotary.CONFIGURATION_ADAPTER_PROPERTY_NAME, adapter);
        return context;
    }

    private static InvocationInfo invocation(MessageContext context) {
        InvocationInfo info = new InvocationInfo("bank");
        info.setMessageContext(context);
        return info;
    }

    private static String signed(AbstractVSSNotary notary, ConfigurationAdapter adapter) throws Exception {
        MessageContext out = context(REQUEST, adapter);
        notary.makeSignature(out, invocation(out));
        return out.getRequestMessage().getSOAPPartAsString();
    }

    private static void rejected(AbstractVSSNotary notary, String wire, ConfigurationAdapter adapter, String why) {
        try {
            MessageContext in = context(wire, adapter);
            notary.verifySignature(in, invocation(in));
            fail("accepted a request " + why);
        } catch (AxisFault e) {
            // refused
        }
    }

    /** an adapter with its own key and drift */
    private static ConfigurationAdapter adapter(final String key, final int maxDrift) {
        return new ConfigurationAdapter() {
            public String getKey() {
                return key;
            }

            public int getMaxDriftTime() {
                return maxDrift;
            }

            public String getNotaryClassName() {
                return null;
            }

            public int getNonceCacheMaxElements() {
                return 10;
            }

            public boolean getNonceCacheExpireOnMaxElements() {
                return true;
            }
        };
    }

    @Test
    public void simpleNotaryAcceptsASignedRequestOnceAndRejectsATamperedOne() throws Exception {
        SimpleVSSNotary notary = new SimpleVSSNotary();
        String wire = signed(notary, null);
        MessageContext in = context(wire, null);
        notary.verifySignature(in, "bank");
        rejected(notary, wire, null, "replayed");
        rejected(notary, signed(notary, null).replace(">100<", ">900<"), null, "tampered");
        rejected(notary, REQUEST, null, "unsigned");
    }

    @Test
    public void injectableNotaryTakesTheAdapterFromTheMessageContext() throws Exception {
        InjectableVSSNotary notary = new InjectableVSSNotary();
        ConfigurationAdapter ours = adapter("our key", 60000);
        String wire = signed(notary, ours);
        rejected(notary, wire, adapter("their key", 60000), "signed with another key");
        MessageContext in = context(wire, ours);
        notary.verifySignature(in, invocation(in));

        String old = signed(notary, adapter("our key", 60000));
        Thread.sleep(50);
        rejected(notary, old, adapter("our key", 10), "older than the drift allows");
    }

    @Test
    public void licenceNotaryRefusesTheResponse() throws Exception {
        InjectableVSSLicenseNotary notary = new InjectableVSSLicenseNotary();
        MessageContext context = context(REQUEST, null);
        try {
            notary.handleResponse(context, invocation(context));
            fail("the licence check passed");
        } catch (AxisFault e) {
            assertTrue(e.getMessage(), e.getMessage().contains("licence"));
        }
    }
}
