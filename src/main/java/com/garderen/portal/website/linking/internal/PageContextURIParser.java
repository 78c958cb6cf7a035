package com.garderen.portal.website.linking.internal;

import com.garderen.portal.website.internal.uri.URIConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Will parse a nested page context appended to the URI
 */
public class PageContextURIParser implements URIConstants
{
    /**
     * @param contextKeys path expressions to search
     * @param contextKey context key whose "name.value" entries are collected
     * @return a pageContext map of the name/value pairs found for the given context key
     */
    public static Map parse(String contextKeys[], String contextKey)
    {
        String contextExpr = null;
        Map pageContextParametersMap = new HashMap();

        for (int i = 0; i < contextKeys.length; i++)          // look for context info
        {
            String pathExpr = contextKeys[i];
            if (pathExpr.startsWith(contextKey) && pathExpr.length() > contextKey.length()) {
            	// contextKey begins the expression and is followed by one separator character.
            	// For example, key "pc" with "pc-color.red" leaves "color.red".
            	contextExpr = pathExpr.substring(contextKey.length() + 1);

            	int separatorIndex = contextExpr.indexOf('.');

	         	// Only the first '.' splits: "color.red" gives color=red, and "a.b.c" gives
	         	// a="b.c". No '.' or a leading '.' adds nothing. A later entry with the same name
	         	// overwrites an earlier one.
	         	if (separatorIndex > 0)
	         	{
	         		String name = contextExpr.substring(0, separatorIndex);
		    		String value = contextExpr.substring(separatorIndex + 1);
		    		pageContextParametersMap.put( name, value );
	         	}
            }
        }

        return pageContextParametersMap;
    }
    
    /**
     * Returns parsed contents from raw page context parameters.
     * 
     * A map of contexts.  Each context map contains the parameters for that
     * context.
     * 
     * @param rawPageParameters Parameters from HttpServletRequest
     * @return Map<String,Map<String,String>>
     */
    public static Map parse(String[] rawPageParameters) 
    {
        Map pageParameterMaps;
        pageParameterMaps = new HashMap();
        if (rawPageParameters != null) 
        {
            for (int i = 0; i < rawPageParameters.length; i++) 
            {
                String rawPageParameter = rawPageParameters[i] ;
                // tokens are separated by '-' or '.'; the value is all that follows the name, and
                // may be missing
                String[] tokens = rawPageParameter.split("[-.]", 3);
            
                String context = tokens[0];
                String name = tokens[1];
                String value = tokens.length > 2 ? tokens[2] : "";

                //find keyValue Map according to context name
                Map pageParameterMap = (Map) pageParameterMaps.get(context);
                if (pageParameterMap == null) 
                {
                    pageParameterMap = new HashMap();
                    
                    // need to add it at least once...
                    pageParameterMaps.put(context, pageParameterMap);
                }
                //put name/value pair in keyValue Map
                pageParameterMap.put(name,value);
            }
        }
        
        return pageParameterMaps;
    } 
}
