/*
 * Empty marker interface that ServiceDependency and its variants extend.
 */
package com.garderen.portal.naming.internal.portal.binding;

public interface Dependency {
}
