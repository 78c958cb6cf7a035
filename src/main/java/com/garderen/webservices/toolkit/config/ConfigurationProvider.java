/*
 * Adapts a WSDD held as a string into an Axis WSDDEngineConfiguration. The constructor only stores
 * the string, and configureEngine parses it into a WSDDDeployment on first use. Every lookup
 * method (handlers, services, transports, type mappings, global options, roles) then delegates to
 * that deployment. These lookups depend on configureEngine having run first, because the
 * deployment field is null until then.
 */
package com.garderen.webservices.toolkit.config;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.ConfigurationException;
import org.apache.axis.Handler;
import org.apache.axis.WSDDEngineConfiguration;
import org.apache.axis.deployment.wsdd.WSDDDeployment;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.deployment.wsdd.WSDDGlobalConfiguration;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.utils.XMLUtils;

/**
 * Takes a wsdd and uses it as a processing configuration.
 */
public class ConfigurationProvider implements WSDDEngineConfiguration
{
  /**
   * Copied from Configuration once, when this class is initialized, so a later
   * Configuration.setLogger does not change it; each use is guarded by a null check.
   */
  private static SoapLogger logger = Configuration.getLogger();
  /**
   * Volatile so that the unsynchronized null check in configureEngine sees a deployment published
   * by the synchronized initializeDeployment.
   */
  private volatile WSDDDeployment deployment = null;//the parsed wsdd
  private String wsdd=null;
  /**
   * Allocate a ConfigProvider leveraging the wsdd information
   */
  public ConfigurationProvider(String dd)
  {
    wsdd = dd;
  }

  public WSDDDeployment getDeployment()
  {
    return deployment;
  }

  /**
   * Parses the wsdd into the deployment, if not already done.
   */
  private synchronized void initializeDeployment() throws ConfigurationException
  {
    try
    {
      // Rechecked under the lock so that two threads that both saw null in configureEngine parse
      // the WSDD only once.
      if(deployment!=null)
      {
        return;
      }
      // getBytes() encodes with the platform default charset, and the XML parser then reads those
      // bytes.
      WSDDDocument doc = new WSDDDocument(XMLUtils.newDocument(new ByteArrayInputStream(wsdd.getBytes())));
      deployment = doc.getDeployment();
    }
    catch (Exception e)
    {
      if(logger!=null)
        logger.error(this.getClass(),"Unable to parse wsdd ", e);
      // Any parse failure, including a null wsdd string, is reported as a ConfigurationException
      // that wraps the cause.
      throw new ConfigurationException(e);
    }
  }

  /**
   * Configures the given AxisEngine.
   */
  public void configureEngine(AxisEngine engine) throws ConfigurationException
  {
    try
    {
      if(getDeployment()==null)
      {
        this.initializeDeployment();
      }
      deployment.configureEngine(engine);
      // Runs after the deployment has configured the engine, so the engine rereads global options
      // that the WSDD set.
      engine.refreshGlobalOptions();

    }
    catch(Exception e)
    {
      // Wraps anything thrown, including a ConfigurationException from initializeDeployment, in a
      // new ConfigurationException.
      throw new ConfigurationException(e);
    }
  }

  /**
   * Writing out the engine configuration is not supported; does nothing.
   */
  public void writeEngineConfig(AxisEngine engine) throws ConfigurationException
  {
  }

  public Handler getHandler (QName qname)
   throws ConfigurationException
  {
    return this.deployment.getHandler (qname);
  }

  public SOAPService getService (QName qname) throws ConfigurationException
  {
    return deployment.getService (qname);
  }

  public SOAPService getServiceByNamespaceURI (String namespace)
   throws ConfigurationException
  {
    return deployment.getServiceByNamespaceURI (namespace);
  }

  public Handler getTransport (QName qname) throws ConfigurationException
  {
    return deployment.getTransport (qname);
  }

  public TypeMappingRegistry getTypeMappingRegistry()
   throws ConfigurationException
  {
    return deployment.getTypeMappingRegistry ();
  }

  public Handler getGlobalRequest () throws ConfigurationException
  {
    return deployment.getGlobalRequest ();
  }

  public Handler getGlobalResponse () throws ConfigurationException
  {
    return deployment.getGlobalResponse ();
  }

  public Hashtable getGlobalOptions () throws ConfigurationException
  {
    WSDDGlobalConfiguration globalConfig = deployment.getGlobalConfiguration ();
    if(globalConfig!=null)
    {
      return globalConfig.getParametersTable ();
    }
    // Null rather than an empty table when the deployment has no global configuration.
    return null;
  }

  public Iterator getDeployedServices () throws ConfigurationException
  {
    return deployment.getDeployedServices ();
  }

  public List getRoles ()
  {
    List roles = new ArrayList();
    try
    {
      //looked up reflectively since not every Axis version provides getRoles()
      Method meth = getDeployment ().getClass ().getMethod ("getRoles");
      if(meth!=null)
      {
        roles = (List)meth.invoke (getDeployment());
      }
    }
    catch (Throwable t)
    {
      if(logger!=null)
        logger.error(this.getClass(),"Unable to invoke getRoles()", t);
    }
    // Empty when the call fails; getMethod reports a missing method by throwing
    // NoSuchMethodException, which is caught and logged.
    return roles;
  }
}
