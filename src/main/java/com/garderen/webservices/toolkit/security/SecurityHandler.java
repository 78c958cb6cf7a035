/*
 * Acts as an Axis handler on both sides of a SOAP call, dispatching on isClient and on whether the
 * message is past the pivot. On the client it signs the outgoing request and passes the response
 * to the notary. On the server it verifies the request, unless Configuration disables security,
 * and records the outcome in a per-thread SoapSecurityStatus flag; the response is handled only if
 * that flag is set. Notaries come from a static NotaryResolver loaded lazily on the first lookup,
 * with separate fallbacks for the client and the server. A notary of type AxisSoapInvocationNotary
 * receives the full InvocationInfo, while any other notary receives only the service name.
 */
package com.garderen.webservices.toolkit.security;

import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.NotaryResolver;
import com.garderen.webservices.toolkit.config.SoapLogger;

import java.net.MalformedURLException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class SecurityHandler extends BasicHandler {

  /**
   * Shared by all handler instances and null until loadBindings completes.
   */
  private static volatile NotaryResolver notaryResolver;
  /**
   * Set only after a load succeeds, so a failed load is retried on the next lookup.
   */
  private static boolean notaryResolverLoaded = false;
  /**
   * Fallbacks for when the resolver yields no notary: one for the client, and one for the server
   * built with a rejection message.
   */
  private static AxisSoapNotary CLIENT_SIDE_DEFAULT_NOTARY = new AlwaysAcceptSoapNotary();
  private static AxisSoapNotary SERVER_SIDE_DEFAULT_NOTARY = new AlwaysDenySoapNotary("No soap notary installed for this service.");
  private static SoapLogger logger = Configuration.getLogger();
  
  public SecurityHandler() {
    super();
    logger.debug(this.getClass(), "Security Handler loaded.");
  }

  public void invoke(MessageContext msgContext) throws AxisFault {
    InvocationInfo invokeInfo = getInvocationInfo(msgContext);
    logger.debug(this.getClass(), "Entering SecurityHandler.invoke() for service: " + invokeInfo);
    // On the client side, sign the request or handle the response
    if (msgContext.isClient()) {
      // Since we are on the client side,
      // try to get the notary for the given service.      
      AxisSoapNotary notary = this.getNotaryForClient(invokeInfo);
      try {
        logger.debug(this.getClass(), "Client processing for service: " + invokeInfo);        
        // have to check if the notary is enabled before creating the signature
        if (!notary.isEnabled()) {
          // A disabled notary fails the call before any signing or response handling takes place.
          logger.error(this.getClass(), "Web Service: " + invokeInfo + " has been disabled on the client side.");
          throw new AxisFault("Web Service: " + invokeInfo + " is disabled on the client side.");
        }
        // Before the pivot the message is the outgoing request; after it, the message is the
        // returned response.
        if (!msgContext.getPastPivot()) {
          makeSignature(notary, msgContext, invokeInfo);  
        } else {
          this.handleResponse(notary, msgContext, invokeInfo);
        }
      } catch (AxisFault axisFault) {
        logger.error(this.getClass(), "Unable to make signature or handle response for service: " + invokeInfo, axisFault);
        // The fault is logged and then rethrown unchanged, so Axis still aborts the call.
        throw axisFault;
      }
    } else {
      AxisSoapNotary notary = this.getNotaryForServer(invokeInfo);
      // check if we are on the server side before or after the call to the web service happens
      if (!msgContext.getPastPivot()) {
        try {
          logger.debug(this.getClass(), "Server processing request for service: " + invokeInfo);
          // The flag is cleared first, so that a disabled notary, a failed verification or a flag
          // left on a reused thread all leave this request unsecured. Only reaching the
          // setSecured(true) call below marks it secured.
          SoapSecurityStatus.setSecured(false);
          if (!notary.isEnabled()) {
            throw new AxisFault("Web Service: " + invokeInfo + " has been disabled on the server side.");            
          }                    
          // When security is globally disabled, verification is skipped, but the request is still
          // marked secured below, so its response is still handled.
          if (!Configuration.isSecurityDisabled()) {
            this.verifySignature(notary, msgContext, invokeInfo);
          } else {
            logger.debug(this.getClass(), "Soap Security has been disabled. Letting service proceed without verification: "+ invokeInfo);
          }
          SoapSecurityStatus.setSecured(true);          
        } catch (AxisFault axisFault) {
          logger.error(this.getClass(), "Unable to verify signature for service: " + invokeInfo, axisFault);
          throw axisFault; 
        }
      } else {
        // we're past the pivot point, should be the response
        logger.debug(this.getClass(), "Server processing response for service: " + invokeInfo);
        try {
          // The server processes the response only if the request pass on this thread ended
          // secured; otherwise the response passes through untouched.
          if (notary.isEnabled() && SoapSecurityStatus.isSecured()) {
            this.handleResponse(notary, msgContext, invokeInfo);
          }          
        } catch (AxisFault axisFault) {
          logger.error(this.getClass(), "Unable to handle response for service: " + invokeInfo, axisFault);
          throw axisFault;
        }        
      }
    }
  }
  
  private void verifySignature(
    AxisSoapNotary notary,
    MessageContext msgContext,
    InvocationInfo invokeInfo
  ) throws AxisFault {
    logger.debug(this.getClass(), "Server is verifying signature for service: " + invokeInfo);
    // Invocation-aware notaries get the whole InvocationInfo, and all other notaries get only the
    // service name; the same split is used for signing and response handling below.
    if (notary instanceof AxisSoapInvocationNotary) {
      ((AxisSoapInvocationNotary)notary).verifySignature(msgContext, invokeInfo);
    } else {
      notary.verifySignature(msgContext, invokeInfo.getServiceName());  
    }
  }
  
  private void makeSignature(
    AxisSoapNotary notary,
    MessageContext msgContext,
    InvocationInfo invokeInfo  
  ) throws AxisFault {
    logger.debug(this.getClass(), "Client is making signature for service: " + invokeInfo);
    if (notary instanceof AxisSoapInvocationNotary) {
      ((AxisSoapInvocationNotary)notary).makeSignature(msgContext, invokeInfo);
    } else {
      notary.makeSignature(msgContext, invokeInfo.getServiceName());
    }
  }
  
  private void handleResponse(
    AxisSoapNotary notary,
    MessageContext msgContext,
    InvocationInfo invokeInfo  
  ) throws AxisFault {
    logger.debug(this.getClass(), "Handling response for service: " + invokeInfo);
    if (notary instanceof AxisSoapInvocationNotary) {
      ((AxisSoapInvocationNotary)notary).handleResponse(msgContext, invokeInfo);
    } else {
      notary.handleResponse(msgContext, invokeInfo.getServiceName());  
    }
  }
  
  /**
   * Captures the side, the pivot state, the transport URL and the context for the notary; the
   * endpoint is null if TRANS_URL is unset.
   */
  private InvocationInfo getInvocationInfo(MessageContext msgContext) throws AxisFault {
    InvocationInfo invocationInfo = new InvocationInfo(this.getServiceName(msgContext));
    invocationInfo.setClient(msgContext.isClient());
    invocationInfo.setPastPivot(msgContext.getPastPivot());    
    invocationInfo.setEndpointAddress((String)msgContext.getProperty(MessageContext.TRANS_URL));
    invocationInfo.setMessageContext(msgContext);
    return invocationInfo;    
  }
  
  private String getServiceName(MessageContext msgContext) throws AxisFault {
	// Check for the port name in the message context
	  String portName = null;
	// A WSDL port name set on the call takes precedence over parsing the URL.
	QName portQName = (QName) msgContext.getProperty(org.apache.axis.client.Call.WSDL_PORT_NAME);
	if (portQName!=null)
		portName = portQName.getLocalPart();
    if (portName != null) {
    	return portName;
    }
	  
    // extract the service name from the transport url in the MessageContext
    // This will need to be passed along to the soap notary for it to know
    // what key to use for signing or verification.
    String targetUrl = (String)msgContext.getProperty(MessageContext.TRANS_URL);
    // remove trailing '/' characters
    while (targetUrl.endsWith("/")) {
      // For example, ".../services/Echo//" is trimmed to ".../services/Echo", and the part after
      // the last '/' gives "Echo".
      targetUrl = targetUrl.substring(0, targetUrl.length()-1);
    }
    // the service name is the last /path/
    int index = targetUrl.lastIndexOf('/');
    // A URL with no '/' left after trimming cannot yield a service name.
    if (index == -1) {
      throw new AxisFault("Unable to parse transport url: " + targetUrl);
    } else {
      return targetUrl.substring((index+1));
    }
  }
  
  private AxisSoapNotary getNotaryForClient(InvocationInfo invocationInfo) {
    AxisSoapNotary notaryToReturn = this.getNotaryFor(invocationInfo);
    // A null result from the lookup falls back to the client default.
    if (notaryToReturn == null) {
      notaryToReturn = SecurityHandler.CLIENT_SIDE_DEFAULT_NOTARY;
    }
    logger.debug(this.getClass(), "Notary to be used by client: " + notaryToReturn.getClass().getName());
    return notaryToReturn;
  }
  
  private AxisSoapNotary getNotaryForServer(InvocationInfo invocationInfo) {
    AxisSoapNotary notaryToReturn = this.getNotaryFor(invocationInfo);
    if (notaryToReturn == null) {
      // A null result from the lookup falls back to the server default.
      notaryToReturn = SecurityHandler.SERVER_SIDE_DEFAULT_NOTARY;
    }
    logger.debug(this.getClass(), "Notary to be used by server: " + notaryToReturn.getClass().getName());
    return notaryToReturn;
  }
 
  
  /**
   * Returns null when no resolver exists or when the resolver throws MalformedURLException. A
   * failed binding load returns a fresh rejecting notary for this call only.
   */
  private AxisSoapNotary getNotaryFor(InvocationInfo invocationInfo) {
    if (!SecurityHandler.notaryResolverLoaded) {
      try {
        SecurityHandler.loadBindings();
      } catch (Exception e ) {
        logger.fatal(this.getClass(), "Unable to load Soap Notary Bindings.", e);
        return new AlwaysDenySoapNotary("Unable to load Soap Notary Bindings. All requests will be rejected until this problem is fixed.");
      }
    }
    AxisSoapNotary notary = null;
    if (SecurityHandler.notaryResolver != null) {
      try {
        notary = SecurityHandler.notaryResolver.getNotary(invocationInfo);
      } catch (MalformedURLException e) {
        logger.error(this.getClass(), "Error getting Notary for service: " + invocationInfo, e);
      }
    }
    return notary;
  }
  
  /**
   * Builds the resolver from the notary entries in Configuration. The loaded flag is set last, so
   * a load that throws leaves it false.
   */
  private synchronized static void loadBindings() throws Exception {
    SecurityHandler.notaryResolver = new NotaryResolver(Configuration.loadNotariesForEntries());
    SecurityHandler.notaryResolverLoaded = true;
  }
  
}
