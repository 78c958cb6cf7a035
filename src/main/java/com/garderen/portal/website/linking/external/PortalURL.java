package com.garderen.portal.website.linking.external;

/**
 * setPageContextParameter returns this object so calls can be chained. The addParameter methods
 * return nothing and act on this object, so later toString calls include their effect.
 */
public interface PortalURL
{
	/**
	 * Returns the constructed Portal URL in string form
	 * @return constructed Portal URL
	 */
    String toString();
    
    /**
     * Adds the supplied name/value pair to the parameter list of this PortalURL object.
     * 
     * @param name Parameter name
     * @param value Parameter value
     */
    void addParameter(String name, String value);
    
    /**
     * Adds the supplied name and values pair to the parameter list of this PortalURL object.
     * 
     * @param name Parameter name
     * @param values array (String[]) of parameter values
     */
    void addParameter(String name, String[] values);
    
    /**
	 * Sets the page context parameters.
	 * 
	 * @param context context name
	 * @param key key in the page context
	 * @param value value for the given key in the context
	 * @return this PortalURL
	 */
    PortalURL setPageContextParameter(String context, String key, String value);
}
