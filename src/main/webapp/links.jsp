<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="portal" uri="http://www.portal.garderen.com/linking" %>
<portal:defineObjects/>
display URL: <%= remotePortalContext.createDisplayURL("home") %>
page scope: <%= remotePortalContext == pageContext.getAttribute("remotePortalContext") %>
