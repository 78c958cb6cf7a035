/*
 * Root element for a service definition that also wraps a ServiceDefinitionType value object.
 */
package com.garderen.portal.naming.internal.portal.binding;

import javax.xml.bind.Element;

public interface ServiceDefinition extends Element, ServiceDefinitionType
{
  public ServiceDefinitionType getValueObject();

  public void setValueObject(ServiceDefinitionType value);
}
