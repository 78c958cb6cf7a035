package com.garderen.webservices.toolkit.config;

import java.io.IOException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.EngineConfigurationFactory;

/**
 * A Axis EngineConfigurationFactory implementation that constructs an EngineConfiguration
 * that redirects to our Toolkit ConfigurationProvider
 */
public class ConfigEngineFactory
implements EngineConfigurationFactory
{

	/**
	 * Returns the new default instance
	 */
	public static EngineConfigurationFactory newFactory(Object param)
	{
		// Axis calls this static factory method. The param is not used, and every call returns a
		// new instance.
		return new ConfigEngineFactory();
	}

	/**
	 * Returns the toolkit's client engine configuration
	 */
	@Override
	public EngineConfiguration getClientEngineConfig()
	{
		try {
			return Configuration.getClientEngineConfiguration();
		}
		catch(IOException ioe) {
			Configuration.getLogger().error(this.getClass(), "Error loading client.wsdd file.", ioe);
			// The IOException is logged above and rethrown unchecked, because the interface method
			// declares no checked exceptions.
			throw new IllegalStateException("Client WSDD not present on FileSystem.");
		}
	}

	/**
	 * Returns the toolkit's server engine configuration
	 */
	@Override
	public EngineConfiguration getServerEngineConfig()
	{
		try {
			return Configuration.getServerEngineConfiguration();
		}
		catch(IOException ioe) {
			Configuration.getLogger().error(this.getClass(), "Error building server.wsdd file.", ioe);
			// Same handling as the client side. Any IOException from building the server WSDD ends
			// up here, including a template without its placeholder.
			throw new IllegalStateException("Server WSDD template not present on FileSystem.");
		}
	}

}
