package com.garderen.portal.naming.internal.portal.binding;

import javax.xml.bind.Element;

/**
 * Root element form of ServiceDefinitionType, registered for the service-definition tag.
 */
public abstract interface ServiceDefinition extends Element, ServiceDefinitionType
{
  public abstract ServiceDefinitionType getValueObject();

  public abstract void setValueObject(ServiceDefinitionType paramServiceDefinitionType);
}
