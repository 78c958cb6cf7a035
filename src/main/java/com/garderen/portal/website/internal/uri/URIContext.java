package com.garderen.portal.website.internal.uri;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*****************************************************************************************************************
 * This class is the abstract representation of an URL used to communicate with the Portal application. A
 * URIContext encapsulates presentation execution and state persistence information that is usually represented
 * as query string parameters in an URL.
 *
 * Parameters in this context are split into two different groups: path info parameters and query string
 * parameters. A path info parameter is represented as <code>name.value</code>
 *
 * The basic representation of an URL is: <br>
 * <table border=1 cellspacing=0>
 * <tr><td align=center valign=center>/ContextPath/ServletPath/parameter/pathinfo/filename.html <br>
 * ?parameter1=value2&parameter2=value2 </td></tr>
 * </table>
 ******************************************************************************************************************/

public abstract class URIContext implements Serializable {

    /**
     * Used by the no-arg constructors. URIConstructor adds no separator after a bare "/".
     */
    protected final static String DEFAULT_CONTEXT_PATH = "/";
    private String servletPath;
    private String contextPath;
    private Map pathInfoMap;
    private Map queryStringMap;
    private String filename;

    /**
     * Represents the port number of the URL if any
     */
    private String portNum = "";

    /**
     * Represents the host name for this URL if any
     */
    private String hostName = "";

    /**
     * Represents the protocol (http, https, ftp, etc. of the URL if any. Please make sure that the <code>protocol</code>
     * supplied without white-space characters
     */
    private String protocol = "";

    // special flag that defines whether encoding is needed for displaying this URIContext. Defaults to true.
    private boolean encodingRequired = true;

    /**
     * default constructor. This method calls <code>this(DEFAULT_CONTEXT_PATH, null, null, null, null)</code>
     */
    public URIContext() {
        this(DEFAULT_CONTEXT_PATH, null, null, null, null);
    }

    /**
     * Constructs an URIContext using given <code>contextPath</code>, <code>servletPath</code> and
     * <code>filename</code> Note that <b>null</b> params can be passed, except for <code>contextPath</code>.
     *
     * @param contextPath  String - context path
     * @param servletPath  String - servlet name
     * @param filename     String - filename aka. page name
     * @param pathInfoMap  Map - path info parameters
     * @param queryStrings Map - query string parameters
     */
    public URIContext(String contextPath, String servletPath, String filename, Map pathInfoMap, Map queryStrings) {
        // contextPath must never be null. setContextPath enforces the same rule, so getContextPath
        // never returns null.
        if (contextPath == null) {
            throw new IllegalArgumentException("contextPath parameter cannot be null.");
        }
        this.contextPath = contextPath;
        // A null servlet path is kept as "", so getServletPath never returns null.
        this.servletPath = (servletPath != null) ? servletPath : "";
        // filename may stay null, and URIConstructor then appends no page name.
        this.filename = filename;
        // Given maps are kept by reference, not copied, so later changes made by the caller show
        // up in this context. A null gets a fresh empty map, so the maps are never null.
        this.pathInfoMap = (pathInfoMap != null) ? pathInfoMap : new HashMap();
        this.queryStringMap = (queryStrings != null) ? queryStrings : new HashMap();
    }

    /**
     * Adds the given <code>value</code> to an internal holder represented with the given <code>name</code>. <p>
     * <b>Note</b> The value is appended to any existing values for the specified <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - value representing the data assigned to <code>name</code>
     */
    public void addPathInfoParameter(String name, String value) {
        // A null value is ignored and existing values stay. A new, longer array replaces the old
        // one, e.g. ["a"] plus "b" stores ["a","b"], so an array returned earlier is not changed.
        String[] s = getPathInfoParameterValues(name);

        if (value != null) {
            if (s == null) {
                s = new String[]{value};
            } else {
                String[] save = s;
                s = new String[save.length + 1];
                System.arraycopy(save, 0, s, 0, save.length);
                s[save.length] = value;
            }
            pathInfoMap.put(name, s);
        }
    }

    /**
     * Replaces any values of <code>name</code> with the given <code>value</code>; a <b>null</b>
     * <code>value</code> removes <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - value representing the data assigned to <code>name</code>
     */
    public void setPathInfoParameter(String name, String value) {
        if (value != null) {
            pathInfoMap.put(name, new String[]{value});
        } else {
            pathInfoMap.remove(name);
        }
    }

    /**
     * Replaces any values of <code>name</code> with the given array; a <b>null</b> or empty
     * array removes <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - array of values representing the data assigned to <code>name</code>
     */
    public void setPathInfoParameter(String name, String[] value) {
        if (value != null && value.length > 0) {
            // The caller's array is stored as is, so later writes to it change the parameter
            // values.
            pathInfoMap.put(name, value);
        } else {
            pathInfoMap.remove(name);
        }
    }

    /**
     * set whole path info map.
     *
     * @param pathInfoMap Map - path info parameters
     */
    protected void setPathInfoMap(Map pathInfoMap) {
        // Replaces all path info parameters rather than merging. A null becomes an empty map.
        this.pathInfoMap = (pathInfoMap != null) ? pathInfoMap : new HashMap();
    }

    /**
     * returns the first available string representation of the data held by <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String - first available string representation of the data held by <code>name</code>
     */
    public String getPathInfoParameter(String name) {
        String[] s = getPathInfoParameterValues(name);
        if (s != null && s.length > 0) {
            return (s[0]);
        } else {
            return null;
        }
    }

    /**
     * returns an unmodifiable <code>java.util.Map</code> object
     *
     * @return Map - an unmodifiable <code>java.util.Map</code> object
     */
    public Map getPathInfoParameterMap() {
        // This is a read-only view, not a snapshot, so it reflects later changes.
        return Collections.unmodifiableMap(pathInfoMap);
    }

    /**
     * returns an iterator of strings in the data holder
     *
     * @return Iterator - iterator over a copy of the names in the data holder
     */
    public Iterator getPathInfoParameterNames() {
        // A copy lets callers add or remove parameters while iterating. Order is hash order, not
        // insertion order.
        Set keys = new HashSet();
        keys.addAll(pathInfoMap.keySet());
        return keys.iterator();
    }

    /**
     * returns an array of strings representing the data stored in the <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String[] - an array of <code>java.lang.String</code> representing the data stored in <code>name</code>
     */
    public String[] getPathInfoParameterValues(String name) {
        // Returns the stored array itself, or null when the name is absent. Writing into it
        // changes this context.
        return ((String[]) pathInfoMap.get(name));
    }

    /**
     * returns an array of <code>java.lang.String</code> representing the data removed from the <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String[] - an array of <code>java.lang.String</code> representing the data removed for the
     *         <code>name</code>
     */
    public String[] removePathInfoParameter(String name) {
        // Returns the removed values, or null if the name was absent.
        return ((String[]) pathInfoMap.remove(name));
    }

     /**
     * Adds the given <code>value</code> to an internal holder represented with the given <code>name</code>. <p>
     * <b>Note</b> The value is appended to any existing values for the specified <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - value representing the data assigned to <code>name</code>
     */
    public void addQueryStringParameter(String name, String value) {
        // Same append rules as addPathInfoParameter: null values are ignored and a new array
        // replaces the old one.
        String[] s = getQueryStringParameterValues(name);

        if (value != null) {
            if (s == null) {
                s = new String[]{value};
            } else {
                String[] save = s;
                s = new String[save.length + 1];
                System.arraycopy(save, 0, s, 0, save.length);
                s[save.length] = value;
            }
            queryStringMap.put(name, s);
        }
    }

    /**
     * Replaces any values of <code>name</code> with the given <code>value</code>; a <b>null</b>
     * <code>value</code> removes <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - value representing the data assigned to <code>name</code>
     */
    public void setQueryStringParameter(String name, String value) {
        if (value != null) {
            queryStringMap.put(name, new String[]{value});
        } else {
            queryStringMap.remove(name);
        }
    }

    /**
     * Replaces any values of <code>name</code> with the given array; a <b>null</b> or empty
     * array removes <code>name</code>.
     *
     * @param name  String - key for the internal data holder.
     * @param value String - array of values representing the data assigned to <code>name</code>
     */
    public void setQueryStringParameter(String name, String[] value) {
        // The caller's array is stored by reference. A null or empty array removes the name.
        if (value != null && value.length > 0) {
            queryStringMap.put(name, value);
        } else {
            queryStringMap.remove(name);
        }
    }

    /**
     * set whole query string map.
     *
     * @param queryStringMap Map - query string parameters
     */
    protected void setQueryStringMap(Map queryStringMap) {
        // Replaces all query string parameters rather than merging. A null becomes an empty map.
        this.queryStringMap = (queryStringMap != null) ? queryStringMap : new HashMap();
    }

    /**
     * returns the first available string representation of the data held by <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String - first available string representation of the data held by <code>name</code>
     */
    public String getQueryStringParameter(String name) {
        String[] s = getQueryStringParameterValues(name);
        if (s != null && s.length > 0) {
            return (s[0]);
        } else {
            return null;
        }
    }

    /**
     * returns an unmodifiable <code>java.util.Map</code> object
     *
     * @return Map - an unmodifiable <code>java.util.Map</code> object
     */
    public Map getQueryStringParameterMap() {
        return Collections.unmodifiableMap(queryStringMap);
    }

    /**
     * returns an iterator of strings in the data holder
     *
     * @return Iterator - iterator over a copy of the names in the data holder
     */
    public Iterator getQueryStringParameterNames() {
        // A copy lets callers change parameters while iterating. URIConstructor relies on it for
        // output order.
        Set keys = new HashSet();
        keys.addAll(queryStringMap.keySet());
        return keys.iterator();
    }

    /**
     * returns an array of strings representing the data stored in the <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String[] - an array of <code>java.lang.String</code> representing the data stored in <code>name</code>
     */
    public String[] getQueryStringParameterValues(String name) {
        // Returns the stored array itself, or null when the name is absent.
        return ((String[]) queryStringMap.get(name));
    }

    /**
     * returns an array of <code>java.lang.String</code> representing the data removed from the <code>name</code>
     *
     * @param name String - key to the internal data holder
     * @return String[] - an array of <code>java.lang.String</code> representing the data removed for the
     *         <code>name</code>
     */
    public String[] removeQueryStringParameter(String name) {
        return ((String[]) queryStringMap.remove(name));
    }

    /**
     * @return String - context path name
     */
    protected String getContextPath() {
        return contextPath;
    }

    /**
     * Sets context path name
     */
    public void setContextPath(String name) {
        // Same null rule as the constructor.
        if (name == null) {
            throw new IllegalArgumentException("contextPath parameter cannot be null.");
        }
        contextPath = name;
    }

    /**
     * @return String servlet path
     */
    protected String getServletPath() {
        return servletPath;
    }

    /**
     * Sets servlet path name
     */
    public void setServletPath(String servletName) {
        // A null servlet path is kept as "", as in the constructor.
        servletPath = (servletName != null) ? servletName : "";
    }

    /**
     * @return String filename value
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets filename value
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns any <i>app tag name</i> string constants for any application
     * specific path info parameters. By default all path info parameters are
     * assumed to be of the form: <code>name.value</code> (i.e.: <code>myTag.3</code>)
     *
     * @return String[] - array of String constants.
     */
    public abstract String[] getPathInfoConstants();

    /**
     * compares the given <code>Object obj</code> with this class
     *
     * @param o Object - Object to compare with
     * @return boolean - true If the specified object is equal to this context
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets two different URIContext subclasses with the same fields be
        // equal.
        if (!(o instanceof URIContext)) return false;

        final URIContext context = (URIContext) o;

        // Only the two paths, the filename and both maps are compared. Host, port, protocol and
        // the encoding flag are ignored, so URIs differing only in those are equal.
        if (contextPath != null ? !contextPath.equals(context.contextPath) : context.contextPath != null) return false;
        if (filename != null ? !filename.equals(context.filename) : context.filename != null) return false;
        if (pathInfoMap != null ? !valuesAsLists(pathInfoMap).equals(valuesAsLists(context.pathInfoMap)) : context.pathInfoMap != null) return false;
        if (queryStringMap != null ? !valuesAsLists(queryStringMap).equals(valuesAsLists(context.queryStringMap)) : context.queryStringMap != null) return false;
        if (servletPath != null ? !servletPath.equals(context.servletPath) : context.servletPath != null) return false;

        return true;
    }

    /**
     * Returns the hash code value for this context.
     *
     * @return int - an integer value that is the same for two objects iff the objects are
     *         equal (o1.equals(o2) &lt;=&gt; o1.hashCode()==o2.hashCode())
     */
    public int hashCode() {
        int result;
        // Uses the same five fields as equals, so contexts that are equal hash alike.
        result = (servletPath != null ? servletPath.hashCode() : 0);
        result = 29 * result + (contextPath != null ? contextPath.hashCode() : 0);
        result = 29 * result + (pathInfoMap != null ? valuesAsLists(pathInfoMap).hashCode() : 0);
        result = 29 * result + (queryStringMap != null ? valuesAsLists(queryStringMap).hashCode() : 0);
        result = 29 * result + (filename != null ? filename.hashCode() : 0);
        return result;
    }

    /**
     * Returns the map with each String[] value as a List, so that maps holding the same values
     * compare and hash alike.
     */
    private static Map valuesAsLists(Map map) {
        if (map == null) return null;
        Map lists = new HashMap();
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            lists.put(entry.getKey(), Arrays.asList((Object[]) entry.getValue()));
        }
        return lists;
    }

    /**
     * returns the port number for this <code>URIContext</code>.
     *
     * @return String - port number for this <code>URIContext</code>.
     */
    public String getPortNumber() {
        return portNum;
    }

    /**
     * returns the host name for this <code>URIContext</code>.
     *
     * @return String - host name for this <code>URIContext</code>.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * returns the protocol (http, https, ftp, etc.) for this <code>URIContext</code>.
     *
     * @return String - protocol for this <code>URIContext</code>.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * set the port number for this <code>URIContext</code>.
     */
    public void setPortNumber(String portNum) {
        this.portNum = portNum;
    }

    /**
     * set the host name for this <code>URIContext</code>.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * set the protocol (http, https, ftp, etc.) for this <code>URIContext</code>.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * With false, URIConstructor appends query names and values exactly as given.
     */
    public void setEncodingRequired(boolean encoding ) {
        encodingRequired = encoding;
    }

    public boolean isEncodingRequired() {
        return encodingRequired ;
    }
}
