/*
 * Adds no members; it marks the unbound dependency kind by type alone.
 */
package com.garderen.portal.naming.internal.portal.binding;

public interface UnboundServiceDependency extends ServiceDependency {
}
