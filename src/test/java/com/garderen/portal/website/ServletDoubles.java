/*
 * Builds servlet request, session, context and response doubles as dynamic proxies, each answering
 * calls from a map keyed by method name. A request's session hands out a servlet-context double
 * whose attribute reads go to the static CONTEXT_ATTRIBUTES map. A test can therefore place
 * attributes that every request made here will see.
 */
package com.garderen.portal.website;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Plain test doubles of the container's request and response: each answers the getters it is
 * given, keeps attributes, and leaves URLs as they are.
 */
public class ServletDoubles {
    /** servlet context attributes shared by every request made here */
    public static final Map CONTEXT_ATTRIBUTES = new HashMap();

    /**
     * Attributes live in the same answers map under "attribute " plus their name, so they cannot
     * clash with method names. encodeURL returns its URL unchanged.
     */
    private static Object double_(Class type, final Map answers) {
        return Proxy.newProxyInstance(ServletDoubles.class.getClassLoader(), new Class[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getAttribute"))
                            return answers.get("attribute " + args[0]);
                        if (name.equals("setAttribute"))
                            return answers.put("attribute " + args[0], args[1]);
                        if (name.equals("encodeURL"))
                            return args[0];
                        // Any other method is answered by its name alone, so overloads such as
                        // getSession() and getSession(boolean) share one answer.
                        if (answers.containsKey(name))
                            return answers.get(name);
                        // Unanswered methods with a boolean or int return type get false or 0,
                        // because a null return for a primitive type would fail when the proxy
                        // unboxes it.
                        if (method.getReturnType() == boolean.class)
                            return Boolean.FALSE;
                        if (method.getReturnType() == int.class)
                            return Integer.valueOf(0);
                        return null;
                    }
                });
    }

    public static HttpServletRequest request(String scheme, String host, int port, String contextPath) {
        Map servletContext = new HashMap() {
            public Object get(Object key) {
                // The prefix "attribute " is 10 characters long, so substring(10) leaves just the
                // attribute name.
                return String.valueOf(key).startsWith("attribute ")
                        ? CONTEXT_ATTRIBUTES.get(String.valueOf(key).substring(10)) : super.get(key);
            }
        };
        Map session = new HashMap();
        session.put("getServletContext", double_(ServletContext.class, servletContext));
        Map request = new HashMap();
        request.put("getScheme", scheme);
        // isSecure is true only when the scheme is https.
        request.put("isSecure", Boolean.valueOf(scheme.equals("https")));
        request.put("getServerName", host);
        request.put("getServerPort", Integer.valueOf(port));
        request.put("getContextPath", contextPath);
        request.put("getSession", double_(HttpSession.class, session));
        return (HttpServletRequest) double_(HttpServletRequest.class, request);
    }

    public static HttpServletResponse response() {
        // A response answers nothing beyond encodeURL and the default values.
        return (HttpServletResponse) double_(HttpServletResponse.class, new HashMap());
    }
}
