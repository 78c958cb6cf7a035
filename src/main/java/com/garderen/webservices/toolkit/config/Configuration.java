package com.garderen.webservices.toolkit.config;

import com.garderen.webservices.toolkit.security.AxisSoapNotary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.axis.EngineConfiguration;

/**
 * This class provides convenience methods to load toolkit resources from either the filesystem
 * or the classpath and to construct the configuration providers (EngineConfiguration) for consumer and
 * producer endpoints. This utility will continue to parse the legacy configuration key/files
 * until such time as we are comfortable breaking backward compatability. Those keys are:
 * WS_INSTALL_DIR_PATH, PORTAL_INSTALL_DIR_PATH and client.wsdd.
 * It uses a few system properties to control it's operation:
 *
 * 1) <code>com.garderen.webservices.configdir</code>: system property that specifies the path to the
 * toolkit's directory containing the client/server wsdd and .service/.mappings/.security fragments
 * that define the toolkit's configuration.
 * 2) <code>com.garderen.portal.installdir.path</code>:  system property that refers to the platform's installation directory
 * (e.g. /home/user/Oce/ocp63). The configuration utility will append "/system/webservices" to this key to find the
 * appropriate configuration directory.
 * 3) <code>com.garderen.webservices.soaploggerclass</code>:   Property to define the SoapLogger to be used by this utility and
 * the entire toolkit.  Superceeds the {@link DefaultSoapLogger}.
 * 4) <code>com.garderen.webservices.sign_soap_envelope</code>:  property that specifies whether *both* the SOAP envelope (including the
 * security elements) should be signed as well as the SOAP body.  Default is true.
 * 5) <code>com.garderen.webservices.sign_http_header</code>:  property that specifies whether the HTTP header should be signed.  Default is true.
 *
 * Note:  The properties will be read from the config.properties file loacated within the "META-INF/com/garderen/webservices/toolkit/
 * directory on the classpath.  System properties serve as defaults for keys that are not present in the properties file.
 */
public class Configuration {
  /** Configuration property key path to the directory containing the toolkit's configuration fragments. */
  public static final String WS_INSTALL_DIR_PATH = "com.garderen.webservices.configdir";

  /** Configuration Property key path for legacy installation path (for location of toolkit configuration directory) */
  public static final String PORTAL_INSTALL_DIR_PATH = "com.garderen.portal.installdir.path";

  /**
   * Only the first occurrence of each token is replaced. buildWsddFromTemplate throws IOException
   * when the token is absent from the template.
   */
  private static final String SERVER_TEMPLATE_PLACEHOLDER = "<%SERVICES_PLACEHOLDER%>"; // token within server.template where all the webservice fragments are inserted.
  private static final String CLIENT_TEMPLATE_PLACEHOLDER = "<%MAPPINGS_PLACEHOLDER%>"; // token within client.template where all the proxy classes are registered.

  /**
   * The trailing slash lets resource names be appended directly, e.g.
   * "/WEB-INF/system/webservices/server.template".
   */
  private static final String WEBAPP_PATH = "/WEB-INF/system/webservices/";
  /**
   * The leading slash makes Class.getResourceAsStream resolve from the classpath root, not from
   * this class's package.
   */
  private static final String CLASSLOADER_PATH = "/META-INF/com/garderen/webservices/toolkit/";
  private static final String PROPERTY_FILE_NAME = "config.properties";

  /** Disabled Flag*/
  private static boolean disableSecurity;
  /**
   * This flag affects only loadFileResources, the multi-file fragment scan. loadFileResource still
   * reads single named files such as server.template from configDir.
   */
  private static boolean ignoreFileSystemResources;

  private static volatile String clientWSDD;
  private static volatile String serverWSDD;
  private static volatile ServletContext webAppContext;
  private static volatile File configDir;
  private static boolean signSoapEnvelope;
  private static boolean signHttpHeader;
  /**
   * Built once on first request. flush() does not clear these, so later calls keep returning the
   * first built provider.
   */
  private static volatile ConfigurationProvider clientWSDDConfiguration;
  private static volatile ConfigurationProvider serverWSDDConfiguration;
  /**
   * Created in readToolkitProperties, which runs from the static initializer, so it exists before
   * initDirectories can synchronize on it.
   */
  private static Object lock;
  private static SoapLogger log;

  /**
   * Property key to determine if soap envelope needs to be signed.
   */
  public static final String SIGN_SOAP_ENVELOPE = "com.garderen.webservices.sign_soap_envelope";

  /**
   * Property key to determine if the HTTP header should be signed or not.
   */
  public static final String SIGN_SOAP_HTTP_HEADER = "com.garderen.webservices.sign_http_header";


  /**
   * Property key to determine if we should disable wss4j, Signatures, and Encryption.  This can be
   * useful in scenerios where you may only wish to use the handlers for authentication (e.g., during
   * saml).
   */
  public static final String DISABLE_SECURITY = "com.garderen.webservices.disable_security";

  /** Property key for the SoapLogger implementation class. */
  public static final String SOAP_LOGGER_IMPL_CLASS = "com.garderen.webservices.soaploggerclass";

  /**
   * Static initializer to load the properties from the properties file on the
   * classpath.
   */
  static {
    // Runs once at class load. System properties set after the first use of this class do not
    // change these flags; only the setters do.
    loadToolkitProperties();
  }

  /*
   * Loads the properties from the config.properties file located in the
   * "META-INF/com/garderen/webservices/toolkit/config.properties" file on the
   * classpath.
   */
  private static void loadToolkitProperties() {
    InputStream propertyFileStream;
    // System properties act as defaults: getProperty falls back to them for keys that are absent
    // from config.properties.
    Properties toolkitProperties = new Properties(System.getProperties());
    // The file is resolved under CLASSLOADER_PATH. If it is missing, the stream is null and only
    // system properties are consulted.
    propertyFileStream = loadClasspathResourceStream(PROPERTY_FILE_NAME);
    if (propertyFileStream != null) {
      try {
        toolkitProperties.load(propertyFileStream);
      } catch (IOException exception) {
        // The class logger is not set yet at this point, so a fresh DefaultSoapLogger reports the
        // failure. Reading still continues with the system-property defaults.
        new DefaultSoapLogger().error(Configuration.class,
            "Failed to read property file.  Defaulting to System properties,"
                + exception);
      }
    }
    readToolkitProperties(toolkitProperties);
  }

  /**
   * Reads the toolkit settings from the given properties.
   *
   * @param toolkitProperties
   *          - Properties to be read from the toolkit.
   */
  private static void readToolkitProperties(Properties toolkitProperties) {

    lock = new Object();
    String value = null;

    value = toolkitProperties.getProperty(SIGN_SOAP_ENVELOPE);
    if (value != null && value.length() > 0) {
        // Only the exact, case-sensitive, untrimmed value "true" enables the flag. "TRUE", " true"
        // or "yes" disable it. A missing or empty value leaves it enabled.
        signSoapEnvelope = "true".equals(value);
    }
    else {
    	//default to true
        signSoapEnvelope = true;
    }

    value = toolkitProperties
        .getProperty(SIGN_SOAP_HTTP_HEADER);

    if (value != null && value.length() > 0) {
        // Same parsing as the envelope flag: exact "true" enables, any other non-empty value
        // disables, missing or empty defaults to true.
        signHttpHeader = "true".equals(value);
    }
    else {
    	//default to true
    	signHttpHeader = true;
    }

    value = toolkitProperties.getProperty(DISABLE_SECURITY);

    if (value != null && value.length() > 0) {
        // Same exact-"true" parsing, but a missing or empty value defaults to false, which keeps
        // security enabled.
        disableSecurity = "true".equals(value);
    }
    else {
        //default to false, security enabled.
        disableSecurity = false;
    }

    value = toolkitProperties.getProperty(SOAP_LOGGER_IMPL_CLASS);

    if (value != null && value.length() > 0) {
      Class implClass;
      try {
        // The class name is trimmed and needs a public no-arg constructor. Any failure, including
        // a class that is not a SoapLogger, falls back to DefaultSoapLogger and logs the error.
        implClass = Class.forName(value.trim());
        log = (SoapLogger) implClass.newInstance();
      } catch (Exception e) {
    	  log = new DefaultSoapLogger();
    	  log.error(Configuration.class, "Failed to load specified soap logger: " + value, e);
      }

    } else {
      log = new DefaultSoapLogger();
    }
  }

  /**
   * Flushes the state of the Configuration class so it can be reloaded.
   * Only flushes state variables.
   */
  public static synchronized void flush()
  {
	  // Only the cached strings, context and directory are cleared. The security and signing flags
	  // and both ConfigurationProvider caches keep their values.
	  Configuration.clientWSDD = null;
	  Configuration.serverWSDD = null;
	  Configuration.webAppContext = null;
	  // Clearing configDir makes the next initDirectories call read the directory system
	  // properties again.
	  Configuration.configDir = null;
	  //log is not reset - initialized only once in static block.
  }

  /**
   * Returns whether we are disabling the toolkit's security support (WS-Security).
   */
  public static boolean isSecurityDisabled()
  {
	  return Configuration.disableSecurity;
  }

  /**
   * Sets the disable security flag which controls whether the toolkit's WS-Security support is disabled.
   * It should be used with caution (see {@link Configuration#isSecurityDisabled()}).
   */
  public static void setSecurityDisabled(boolean disable)
  {
	  Configuration.disableSecurity = disable;
  }

  /**
   * Sets the whether we ignore resources like client.wsdd, services, and security
   * in the configured filesystem directory.
   */
  public static void setIgnoreFileSystemResources(boolean disableFileSystemResources){
	  Configuration.ignoreFileSystemResources = disableFileSystemResources;
  }

  /**
   * Determines whether we should sign the HTTP header.
   */
  public static boolean doSignHttpHeader()
  {
	  return Configuration.signHttpHeader;
  }

  /**
   * Sets whether we should sign the HTTP header.
   */
  public static void setSignHttpHeader(boolean signHttp)
  {
	  Configuration.signHttpHeader = signHttp;
  }

  /**
   * Determines whether we should sign the SOAP Envelope.
   */
  public static boolean doSignSoapEnvelope()
  {
	  return Configuration.signSoapEnvelope;
  }

  /**
   * Sets whether we should sign the SOAP Envelope.
   */
  public static void setSignSoapEnvelope(boolean signSoapEnvelope)
  {
	  Configuration.signSoapEnvelope = signSoapEnvelope;
  }

  /**
   * Sets the servlet context that this utility should load resources from.
   * This needs to be called before any WSDD related methods (e.g., loadServerWSDD()
   * or loadClientWSDD()) is called.
   */
  public static void setWebAppContext(ServletContext webAppDir)
  {
    // Flushes first so that WSDDs and configDir cached for an earlier context are rebuilt against
    // this one.
    Configuration.flush();
	Configuration.webAppContext = webAppDir;
  }

  /**
   * Sets the logging implementation used for this webservices utility.
   */
  public static void setLogger(SoapLogger logger)
  {
    Configuration.log = logger;
  }

  /**
   * Accesses the logging implementation used for this webservices utility.
   */
  public static SoapLogger getLogger()
  {
	return Configuration.log;
  }

  /**
   * Loads all the default security notaries registered with the toolkit.
   * Searches /WEB-INF/system/webservices/*.security, file:<installDir>/*.security, and classpath:/META-INF/com/garderen/webservices/toolkit/webservice.security.
   * The notaries are mapped by the fully qualified name of the webservice.
   *
   * @return A Map of the notaries.  The keys are the fully qualified class names of the services they are bound to,
   * their values are instances of the notaries that should be used for those services.
   * @throws Exception
   * @see AxisSoapNotary
   */
  public static Map loadNotaries()
  throws Exception
  {
    // Reduces the result to one notary per service name. When entries share a name, HashMap
    // iteration order decides which is kept, not the webapp/filesystem/classpath search order.
    Map notariesByServiceEntry = loadNotariesForEntries();
    Map notaries = new HashMap();

    Iterator iter = notariesByServiceEntry.keySet().iterator();
    while(iter.hasNext())
    {
      SecurityEntry e = (SecurityEntry)iter.next();
      if(notaries.get(e.getName()) != null)
      {
        // we've already registered a notary for this service
        getLogger().warning(Configuration.class, "Skipping duplicate webservice security handler mappings for service: " + e.getName() + ".");
        continue;
      }
      else
      {
        // add to registered notaries
        notaries.put(e.getName(), notariesByServiceEntry.get(e));
      }
    }

    // An empty result is returned as a map, not treated as an error.
    if(notaries.isEmpty())
    {
       // this is a bit odd and warrants some sort of warning for the consumer
       getLogger().warning(Configuration.class, "No .security resources were found.");
    }

    return notaries;
  }

  /**
   * Loads all the default security notaries registered with the toolkit.
   * Searches /WEB-INF/system/webservices/*.security, file:<installDir>/*.security, and classpath:/META-INF/com/garderen/webservices/toolkit/webservice.security.
   * The notaries are mapped by their service entries.
   *
   * @return A Map of the notaries.  The keys are the service entries they are bound to, their values are instances of the notaries
   * that should be used for those services.
   * @throws Exception
   * @see AxisSoapNotary
   */
  public static Map loadNotariesForEntries()
  throws Exception
  {
    // Sources are searched in the order webapp, filesystem, classpath. addNotaries keeps the first
    // value for an equal key, so earlier sources take precedence.
    Map notaries = new HashMap();

    // first, search webapp (e.g., /WEB-INF/system/webservices/*.security)
    String[] bindings = loadWebappResources(".security");
    for(int i=0; i<bindings.length; i++)
    {
      // add _all_ webapp specified notaries
      addNotaries(bindings[i], notaries);
    }

    // then search filesystem (e.g., $OCE_HOME$/system/webservices/*.security)
    bindings = loadFileResources(".security");
    for(int i=0; i<bindings.length; i++)
    {
      // add any file specified notaries
      addNotaries(bindings[i], notaries);
    }

    // then search classpath (e.g., /META-INF/com/garderen/webservices/toolkit/webservice.security)
    bindings = loadClasspathResources(".security");
    for(int i=0; i<bindings.length; i++)
    {
      // add any _new_ classpath specified notaries
      addNotaries(bindings[i], notaries);
    }

    if(notaries.isEmpty())
    {
       // this is a bit odd and warrants some sort of warning for the consumer
       getLogger().warning(Configuration.class, "No .security resources were found.");
    }

    return notaries;
  }

  /**
   * Helper method that parses .security file entries and loads the notaries into the map
   */
  private static void addNotaries(String content, Map notaries)
  {
    // ensure we are enforcing patterns of only adding 1 notary per service
    try
    {
      // An exception while parsing abandons this content; a notary class that fails to load or
      // cast skips its own entry alone.
      List entries = SecurityFileParser.loadEntries(content);
      for(int j=0; j<entries.size(); j++)
      {
        SecurityEntry entry = (SecurityEntry)entries.get(j);

        // load and instantiate notary
        AxisSoapNotary notary;
        try
        {
          Class clazz = Class.forName(entry.getNotary());
          // Each notary class needs a public no-arg constructor and must implement AxisSoapNotary.
          notary = (AxisSoapNotary)clazz.newInstance();
        }
        catch(Exception e)
        {
          getLogger().error(Configuration.class, "Exception loading webservices notary: " + entry.getNotary() + ".", e);
          continue;
        }
        // The notary is created before the duplicate check, so a skipped duplicate is still
        // instantiated.
        notary.setEnabled(entry.isEnabled());
        notary.setRequired(entry.isSignatureRequired());

        // add to map
        if(notaries.containsKey(entry))
        {
          // forcefully avoid registering multiple notaries for the same service
          getLogger().warning(Configuration.class,
              "Skipping duplicate webservice security handler mappings for service: " + entry.getName() + ".");
        }
        else
        {
          notaries.put(entry, notary);
        }
      }
    }
    catch(Exception e)
    {
      getLogger().error(Configuration.class, "Exception loading webservices notary.", e);
    }
  }

  /**
   * Loads the client WSDD according to the following search pattern:
   * <OL>
   * <LI>Parse standard Directory for client.wsdd file (e.g., /WEB-INF/system/webservices/client.wsdd.
   * If found return as a String.</LI>
   * <LI>Look for client.template in the configured directories.  If found, parse and append all the
   * toolkit mapping files (/WEB-INF/system/webservices/*.mappings, system/webservices/*.mappings ).</LI>
   * <LI>Find and parse client.template on the classpath and append all classpath mapping files.</LI>
   * </OL>
   * The WSDD is cached once built.
   */
  static String loadClientWSDD()
  throws IOException
  {
	  // check for a client.wsdd; if not, build it
	  if(Configuration.clientWSDD == null)
	  {
		  // Returns null on any failure, including a missing file. A client.wsdd found in the
		  // webapp, the filesystem or the classpath takes precedence over building from
		  // client.template.
		  String legacyClientWSDD = loadLegacyClientWSDD();
		  if(legacyClientWSDD != null)
		  {
			  Configuration.clientWSDD = legacyClientWSDD;
		  }
		  else
		  {
			// client.wsdd doesn't exist, so lets load the client.template and
			// attach registered client webservice mappings
			try
			{
				// If this throws, clientWSDD stays null, so the next call tries again.
				Configuration.clientWSDD = buildWsddFromTemplate("client.template", CLIENT_TEMPLATE_PLACEHOLDER, ".mappings");
			}
			catch(IOException ioe)
			{
				Configuration.getLogger().warning(Configuration.class, "Failed to load client.template.");
				throw ioe;
			}
		  }
	  }

	  return Configuration.clientWSDD;
  }

  /**
   * Retrieves the platform's client/consumer WSDD configuration that defines
   * all the configured services and clients defined within it.
   *
   * @return an EngineConfiguration for consumer (client) endpoints.
   * @throws IOException if the client.wsdd/client.template cannot be read.
   */
  static EngineConfiguration getClientEngineConfiguration()
  throws IOException {
    // build the client configuration once
    if(clientWSDDConfiguration == null) {
        // build client wsdd (won't rebuild if it already exists)
      loadClientWSDD();

      // Reads the field that loadClientWSDD has just filled.
      clientWSDDConfiguration = new ConfigurationProvider(clientWSDD);
    }

    return clientWSDDConfiguration;
  }

  /**
   * Retrieves the platform's server/producer WSDD configuration that defines
   * all the configured services (producers) defined within it.
   *
   * @return an EngineConfiguration for producer (server) endpoints.
   * @throws IOException if the server.template cannot be read.
   */
  static EngineConfiguration getServerEngineConfiguration()
  throws IOException {

    // build the server configuration once
    if(serverWSDDConfiguration == null) {

      serverWSDD = loadServerWSDD();

      serverWSDDConfiguration = new ConfigurationProvider(serverWSDD);
    }

    return serverWSDDConfiguration;
  }

  /**
   * Loads the webapp's server.wsdd according to these search patterns:
   * <OL>
   * <LI>Look in WEB-INF/system/webservices and the filesystem (configured) path
   * for the server.template file.  If found, build the server.wsdd return.</LI>
   * <LI>Look the classpath for the server.template file.  If found, build the server.wsdd and return.</LI>
  * </OL>
  *
   * @return the server.wsdd file as a string
   * @throws IOException  if an error occurs reading the file (e.g., if no server.template is found on the classpath.
   */
  static String loadServerWSDD()
  throws IOException
  {
    if(Configuration.serverWSDD == null)
    {
        // The server WSDD is always built from server.template. No ready-made server.wsdd is
        // looked up.
        Configuration.serverWSDD = buildWsddFromTemplate("server.template", SERVER_TEMPLATE_PLACEHOLDER, ".services");
    }
    return Configuration.serverWSDD;
  }

  /**
   * Builds a WSDD from the given template by inserting the contents of all toolkit fragments
   * with the given extension (webapp, filesystem and classpath) at the placeholder.
   *
   * @param templateName the name of the template resource we are building a WSDD from.
   * @param placeHolder the token within that file used to denote what to replace (e.g., the token where all *.mappings* files should be inserted.
   * @param extension whether these toolkit services should end in .services or .mapping(s)
   * @return the full topology specified by the template and the inserted fragments.
   * @throws IOException if an error occurs attempting to read a stream.
   */
  private static String buildWsddFromTemplate(String templateName, String placeHolder, String extension)
  throws IOException
  {
    // load the template
    String template = loadContents(templateName);

    // parse it to embed toolkit services (from /WEB-INF/system/webservices and classpath)
    int index = template.indexOf(placeHolder);
    // A template without its placeholder fails outright instead of yielding a WSDD with no
    // fragments.
    if(index == -1)
    {
      getLogger().error(Configuration.class, "Unable to parse "+templateName+" Expected to find token: " + placeHolder + ".");
      throw new IOException("Unable to parse "+templateName+".  Expected to find token: " + placeHolder + ".");
    }
    StringBuffer wsdd = new StringBuffer();
    // With "<%SERVICES_PLACEHOLDER%>" (24 characters) found at index 10, the header is characters
    // 0–9 and the footer starts at index 34. The token itself is dropped.
    String header = template.substring(0, index);
    String footer = template.substring(index + placeHolder.length());

    // start building file
    wsdd.append(header);

    // add toolkit services in the webapp directory (e.g., /WEB-INF/system/webservices/*.services)
    String[] contents = loadWebappResources(extension);
    getLogger().debug(Configuration.class, contents.length + " "+extension+" files loaded from the webapp");
    // Fragments are appended verbatim with no separator, in the order webapp, filesystem,
    // classpath. Duplicates across sources are not removed.
    for(int i=0; i<contents.length; i++)
    {
      // add newly discovered toolkit service in webapp (/WEB-INF/system/webservices)
      wsdd.append(contents[i]);
    }

    // add toolkit services in the filesystem directory
    contents = loadFileResources(extension);
    getLogger().debug(Configuration.class, contents.length + " "+extension+" files loaded from the filesystem");
    for(int i=0; i<contents.length; i++)
    {
      // add newly discovered toolkit service in filesystem (e.g.,$INSTALL_DIR$/system/webservices)
      wsdd.append(contents[i]);
    }
    
    // add toolkit services on the classpath   
    contents = loadClasspathResources(extension);
    getLogger().debug(Configuration.class, contents.length + " "+extension+" files loaded from the classpath");
    for(int i=0; i<contents.length; i++)
    {
      // add newly discovered toolkit service on the classpath
      wsdd.append(contents[i]);
    }

    // add ending of config file
    wsdd.append(footer);

    return wsdd.toString();
  }

  /**
   * Loads a legacy client.wsdd file (if it's there).
   */
  private static String loadLegacyClientWSDD()
  {
    // loadContents throws if the resource is missing; treat that as no legacy file.
	try
	{
		// Resolves configDir first so that loadContents can also look for client.wsdd in the
		// configured filesystem directory.
		Configuration.initDirectories();

		// loadContents searches the webapp, the filesystem and the classpath, so a client.wsdd in
		// any of them counts as a legacy file.
		return Configuration.loadContents("client.wsdd");
	}
	catch(Exception e)
	{
		// don't care
		return null;
	}
  }

  /**
   * Loads the contents of a toolkit file, looking in the webapp, then the configured
   * directory on the filesystem, and lastly the classpath.
   *
   * @param resourceName name and extension of (toolkit) resource to load
   * @return String the contents as a String.
   * @throws IOException if the resource cannot be read or is not found.
   */
  public static String loadContents(String resourceName) throws IOException
  {
	  String text;

	// look up contents in order of webapp, filesystem, then classpath
	  Configuration.initDirectories();

	// first check webapp
	  text = loadWebappResource(resourceName);
    if(text != null)
    {
        // webAppContext is non-null here, because loadWebappResource returns null when no context
        // is set.
        getLogger().info(Configuration.class, "Using "+resourceName+" found in webapp " + Configuration.webAppContext.getServletContextName());
        return text;
    }

	// then check filesystem
	  text = loadFileResource(resourceName);
	  if(text != null)
	  {
	      // configDir is non-null here, because loadFileResource returns null when no directory is
	      // configured.
	      getLogger().info(Configuration.class, "Using "+resourceName+" found in directory " + Configuration.configDir.getAbsoluteFile());
	      return text;
	  }
	  
	// lastly, check classpath
	  text = loadClasspathResource(resourceName);
	  if(text!=null)
	  {
		  getLogger().info(Configuration.class, "Using "+resourceName+" found in classpath.");
		  return text;
	  }

	  getLogger().error(Configuration.class, "Resource "+resourceName+" not found.");
	  // FileNotFoundException is an IOException, which matches the declared contract. Callers such
	  // as loadLegacyClientWSDD rely on this to mean "absent".
	  throw new FileNotFoundException("Resource: " + resourceName);
  }

  /**
   * Attempts to load the contents of the specified file from the webapp directory
   * (WEB-INF/system/webservices) as a string.
   *
   * @param resourceName  the name of the resource to load  (e.g., server.template)
   * @return String the contents as a String, null if no resource exists in the webapp's system/webservices directory.
   * @throws IOException if an exception occurs reading the file.
   */
  private static String loadWebappResource(String resourceName)
  throws IOException
  {
		String filePath;
    if(Configuration.webAppContext!=null)
    {
       filePath = WEBAPP_PATH + resourceName;
			 // A missing resource yields a null stream, which extractContent turns into null, so
			 // the caller falls through to the next location.
			 InputStream in = Configuration.webAppContext.getResourceAsStream(filePath);
			 return extractContent(in);
    }

    return null;
  }

  /**
   * Attempts to load the contents of the resource from the classpath
   * /META-INF/com/garderen/webservices/toolkit/.
   *
   * @param resourceName The name of the resource being requested (e.g., whichever.template).
   * @return String that represents the content of the resource when loaded, if it exists.  If
   * the file is not found, return null.
   * @throws IOException if an error occurs reading the resource.
   */
  private static String loadClasspathResource(String resourceName) throws IOException
  {
	InputStream in = loadClasspathResourceStream(resourceName);

	return extractContent(in);
  }

  /**
   * Attempts to load the input stream of the resource from the classpath
   * at "/META-INF/com/garderen/webservices/toolkit/".
   *
   * @param resourceName The name of the resource being requested (e.g., whichever.template).
   * @return InputStream - the resource stream if it exists.  If
   * the file is not found, return null.
   */
  private static InputStream loadClasspathResourceStream(String resourceName) {
    return Configuration.class.getResourceAsStream(CLASSLOADER_PATH + resourceName);
  }

  /**
   * Looks for the resource in the configured toolkit directory on the filesystem.
   *
   * @param resourceName the name of the resource to load (e.g., server.template)
   * @return String the contents of the resource as a string, null if it doesn't exist
   * @throws IOException if an error occurs reading the file.
   */
  private static String loadFileResource(String resourceName) throws IOException
  {
	// first, see if it's in the filesystem installation location.
	if(Configuration.configDir != null)
	{
	      File resource = new File(Configuration.configDir, resourceName);
	      // Only existence is checked. A directory with this name would make fileToString throw
	      // IOException rather than return null.
	      if(resource.exists())
	      {
	    	 return fileToString(resource);
	      }
	 }

	 return null;
  }

  /**
   * Loads the contents of all files ending with extension (e.g., .services) found in the
   * configured toolkit directory on the filesystem (e.g., like $OCE_HOME$/system/webservices).
   *
   * @return string array of the each of the contents read
   */
  private static String[] loadFileResources(String extension)
  {
	  if (Configuration.ignoreFileSystemResources) {
		  return new String[0];
	  }
	  if(Configuration.configDir != null)
	  {
		// The filter matches the name suffix case-sensitively, e.g. ".services" matches
		// "a.services" but not "a.SERVICES".
		File[] specs = Configuration.configDir.listFiles(new ExtensionFilter(extension));

		// load each webservice fragment/spec
		List contents = new ArrayList();
		// A file that fails to read is logged and skipped, so the result may hold fewer entries
		// than matched.
		for(int i=0; i<specs.length; i++)
		{
			try
			{
				File spec = specs[i];
				String content = fileToString(spec);
				getLogger().debug(Configuration.class, "Applying Toolkit Resource: " + spec.getAbsolutePath());
				contents.add(content);
			}
			catch(IOException ioe)
			{
				// do not "fail-fast" since errors in one resource file shouldn't stop the other fragments from loading
				getLogger().error(Configuration.class, "Error loading file: " + specs[i].getAbsolutePath() + ". Webservices functionality described by " +
				"this file may be impaired.", ioe);
			}
		}
		return (String[])contents.toArray(new String[contents.size()]);
		}
		else
		{
			return new String[0];
		}
  }

  /**
   * Loads any files ending with extension (e.g., .security, .services,  etc)  from the webapp directory.
   * @return string array of the each of the contents read
   */
  private static String[] loadWebappResources(String extension)
  {
    if(Configuration.webAppContext!=null)
    {
        List contents = new ArrayList();
        // getResourcePaths lists only direct children. Subdirectory entries end with '/' and
        // therefore never match an extension.
        Set paths = Configuration.webAppContext.getResourcePaths(WEBAPP_PATH);
        if(paths == null)
        {
          return new String[0];
        }
        Iterator iter = paths.iterator();
        while(iter.hasNext())
        {
          String path = (String)iter.next();
          try
          {
            if(path.endsWith(extension))
            {
            	InputStream in = Configuration.webAppContext.getResourceAsStream(path);
        		String content = extractContent(in);
        		getLogger().debug(Configuration.class, "Applying Toolkit Resource: " + path);
        		contents.add(content);
            }
          }
          catch(IOException ioe)
          {
            // do not "fail-fast" since errors in one resource file shouldn't stop the other fragments from loading
            getLogger().error(Configuration.class, "Error loading webapp resource: " + path + ". Webservices functionality described by " +
            "this file may be impaired.", ioe);
          }
        }

        return (String[])contents.toArray(new String[contents.size()]);
    }

    return new String[0];
  }

  /**
   * Loads the webservice fragments from the classpath (all of the webservice files of the extension: e.g., .services, .security, .mappings) files located at /META-INF/com/garderen/webservices/toolkit/webservice.(extension)
   */
  private static String[] loadClasspathResources(String extension)
  {
    // find and parse all the webservice fragments on the classpath
	List contents = new ArrayList();
	// Failures while enumerating are swallowed. Fragments collected before the failure are still
	// returned.
	try
	{
		Enumeration paths = Configuration.class.getClassLoader().getResources("META-INF/com/garderen/webservices/toolkit/webservice"+extension);
	    while(paths.hasMoreElements())
	    {
	    	URL path = (URL)paths.nextElement();
	        try
	        {
			    InputStream in = path.openStream();
	           	String content = extractContent(in);
	            getLogger().debug(Configuration.class, "Applying Toolkit Resource: " + path);
	            contents.add(content);
	          }
	          catch(IOException ioe)
	          {
	            // do not "fail-fast" since errors in one resource file shouldn't stop the other fragments from loading
	            getLogger().error(Configuration.class, "Error loading resource: " + path + ". Webservices functionality described by " +
	            "this file may be impaired.", ioe);
	          }
	    }
	}
	catch(Exception e)
	{
		// don't care
	}
	
    return (String[])contents.toArray(new String[contents.size()]);
  }

  /**
   * Initialize the platform installation directory which contains the (server/client)
   * configuration WSDD's and toolkit services.
   * If the directory is not found or is not defined, the property will be set to null.
   */
  private static void initDirectories()
  {
      // Double-checked initialization; configDir is volatile, so the unsynchronized first check
      // sees a completed assignment. When findInstallDir returns null, every later call searches
      // again and can log its errors again.
      if(Configuration.configDir == null)
      {
        synchronized(lock)
        {
            // verify again (to avoid stampede for initializing)
            if(Configuration.configDir == null)
            {
            	Configuration.configDir = findInstallDir();
            }
        }
      }
  }

  /**
   * Finds the installation directory (configDirectory) defined within SystemProperties.
   * First, it looks for toolkit configuration (toolkit fragments and WSDDs) location system property:
   * <code>com.garderen.webservices.configdir</code>:  to determine where to look for configuration.
   * If this property is not defined, it will look for the platform's installation directory:
   * <code>com.garderen.portal.installdir.path</code> and attempt to load configuration from there (for backward compatibility
   * with legacy toolkit location).
   *
   * @return File directory located on the filesystem that contains the toolkit's Configurations - or null if this property cannot be set.
   */
  private static File findInstallDir()
  {
      // if they're defining the toolkit property, use that instead of the legacy portal property
      String installDirPath = System.getProperty(WS_INSTALL_DIR_PATH);
      // The toolkit property wins only if it names an existing directory. Otherwise the legacy
      // property is tried, without logging.
      if(installDirPath!=null && installDirPath.length()>0)
      {
         File dir = new File(installDirPath);
         if(dir.exists() && dir.isDirectory())
         {
             return dir;
         }
      }

      // look for platform's installation location (backward compatible)
      installDirPath = System.getProperty(PORTAL_INSTALL_DIR_PATH);
      if(installDirPath!=null && installDirPath.length()>0)
      {
        File dir = new File(installDirPath);
        if(dir.exists() && dir.isDirectory())
        {
          // platform's OCE_HOME exists, check for legacy system/webservices
          dir = new File(new File(dir, "system"), "webservices");
          if(dir.exists() && dir.isDirectory())
          {
            // legacy installation dir found - use it.
            return dir;
          }

          // must have specified the wrong installation directory
          getLogger().error(Configuration.class, "Specified installation directory: " + installDirPath + " doesn't contain a /system/webservices subdirectory.");
        }
        else
        {
          getLogger().error(Configuration.class, "Value: " + installDirPath + " for " + PORTAL_INSTALL_DIR_PATH + " doesn't refer to a valid directory.");
        }
      }

      // no directory found or specified.
      return null;
  }

  /**
   * Plain case-sensitive suffix match on the file name; the directory argument is ignored.
   */
  private static class ExtensionFilter implements FilenameFilter
  {
    private String extension;

    public ExtensionFilter(String extension)
    {
      this.extension = extension;
    }

    @Override
	public boolean accept(File dir, String name)
    {
        return (name.endsWith(extension));
    }
  }

  /**
   * Utility method used for reading the file into an array of chars and
   * returns that in string format buffer and returns that as a string.
   */
  private static String fileToString(File file)
  throws IOException
  {
      int bytesRead;
      char[] buffer = new char[512];
      StringBuffer content = new StringBuffer();
      // FileReader decodes with the platform default charset, as does the InputStreamReader used
      // in extractContent.
      FileReader reader = new FileReader(file);

      bytesRead = reader.read(buffer);
      while(bytesRead!=-1)
      {
        content.append(buffer, 0, bytesRead);
        bytesRead = reader.read(buffer);
      }

      // close streams
      try { reader.close(); }catch(Throwable t) {}

      return content.toString();
  }

  /**
   * Utility method used for reading the stream into an array of chars and
   * returns that in string format buffer and returns that as a string.
   */
  private static String extractContent(InputStream in)
  throws IOException
  {
	  // Null means "resource not found", and callers treat a null result the same way.
	  if(in == null)
	  {
	      return null;
	  }

      char[] buffer = new char[512];
      StringBuffer content = new StringBuffer();
      BufferedReader inputReader = new BufferedReader(new InputStreamReader(in));

      int bytesRead;
      bytesRead = inputReader.read(buffer);
      // With a 512-char buffer, read returns at least 1 or -1 at end of stream, so "> 0" ends the
      // loop exactly at end of stream.
      while(bytesRead > 0)
      {
        content.append(buffer, 0, bytesRead);
        bytesRead = inputReader.read(buffer);
      }
      inputReader.close();

      return content.toString();
  }
}
