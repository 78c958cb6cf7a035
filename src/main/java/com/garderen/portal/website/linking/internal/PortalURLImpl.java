/*
 * Joins a scheme, host and port prefix, built as a java.net.URL with an empty file part, to a
 * PortalURIImpl that holds the rest of the address. The parameter methods delegate to that URI, so
 * parameters added after construction still appear in toString.
 */
package com.garderen.portal.website.linking.internal;

import com.garderen.portal.website.enduser.internal.PortalURIImpl;
import com.garderen.portal.website.linking.external.MalformedPortalURLException;
import com.garderen.portal.website.linking.external.PortalURL;

import java.net.MalformedURLException;
import java.net.URL;

public class PortalURLImpl implements PortalURL
{
    private URL _url = null;
    PortalURIImpl _uri;

    public PortalURLImpl(String protocol, String host, int port, PortalURIImpl uri) throws MalformedPortalURLException
    {
        try
        {
            _url = new URL(protocol, host, port, "");
        }
        catch (MalformedURLException mue)
        {
            throw new MalformedPortalURLException(mue.getMessage());
        }
      
        
        // The URL prefix is checked first, so a bad protocol is reported even when the URI is also
        // null.
        if (uri == null) 
            throw new MalformedPortalURLException("uri can not be null when creating a PortalURIImpl");

        _uri = uri;
        
    }
    
    public String toString()
    {
        // The URI's string form is appended directly after the port, with no separator added here.
        return new StringBuffer(_url.toString()).append(_uri.toString()).toString();
    }

    public void addParameter(String name, String value)
    {
        _uri.addParameter(name, value);
    }

    public void addParameter(String name, String[] values)
    {
        _uri.addParameter(name, values);
    }
    
    public PortalURL setPageContextParameter(String context, String key, String value)
    {
        _uri.setPageContextParameter(context, key, value);
        // Returning this lets page context calls be chained.
        return this;
    }    
    
}
