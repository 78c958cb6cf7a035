/*
 * Wraps a bound ServiceDefinition and derives dependency views from its dependency list: IDs of
 * all service dependencies, predecessors that must be ready first (bound and unbound
 * dependencies), and successors declared by reverse dependencies. It also holds links to other
 * wrapped definitions, keyed by service ID, which callers attach after reading the related IDs.
 * Each query builds a fresh set on every call, so results reflect the definition's current
 * dependency list, and a definition with no dependencies section yields empty sets rather than
 * null.
 */
package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.portal.binding.BoundServiceDependency;
import com.garderen.portal.naming.internal.portal.binding.Dependencies;
import com.garderen.portal.naming.internal.portal.binding.Dependency;
import com.garderen.portal.naming.internal.portal.binding.ReverseServiceDependency;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;
import com.garderen.portal.naming.internal.portal.binding.ServiceDependency;
import com.garderen.portal.naming.internal.portal.binding.UnboundServiceDependency;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FullServiceDefinition
{
  private ServiceDefinition internalServiceDefinition;
  /**
   * Keyed by service ID, so adding a second definition with the same ID replaces the first.
   */
  private Map relatedFullServiceDefinitions = new HashMap();
  
  public FullServiceDefinition(ServiceDefinition internalServiceDefinition)
  {
    this.internalServiceDefinition = internalServiceDefinition;
  }

  public String getServiceId()
  {
    return internalServiceDefinition.getServiceId();
  }
  
  /**
   * Collects the ID of every dependency that is a ServiceDependency of any kind; other dependency
   * types are skipped, and duplicates collapse in the set.
   */
  Collection getRelatedServiceIDs()
  {
    Set relatedServiceIDs = new HashSet();
    Dependencies dependencies = internalServiceDefinition.getDependencies();
    if(dependencies != null)
    {
      List dependencyList = dependencies.getDependency();
      Iterator iter = dependencyList.iterator();
      while (iter.hasNext())
      {
        Dependency dependency = (Dependency)iter.next();
        if (dependency instanceof ServiceDependency)
        {
          relatedServiceIDs.add(((ServiceDependency)dependency).getServiceId());
        }
      }
      return relatedServiceIDs;
    }
  
    return relatedServiceIDs;
  }

  public void addRelatedFullServiceDefinition(FullServiceDefinition serviceDefinition)
  {
    // Unlike the ID queries, this link map keeps whatever callers attach; nothing here checks that
    // the ID was among the related IDs.
    relatedFullServiceDefinitions.put(serviceDefinition.getServiceId(), serviceDefinition);
  }

  /**
   * Read-only view backed by the live map, so later additions show up in a view already handed
   * out.
   */
  public Collection getRelatedFullServiceDefinitions()
  {
    return Collections.unmodifiableCollection(relatedFullServiceDefinitions.values());
  }
  
  /**
   * Bound and unbound dependencies both count as predecessors; a service listed through both kinds
   * appears once. For example, bound "db" plus unbound "cache" gives {"db", "cache"}.
   */
  public Set getPredecessorIds()
  {
    Set predecessorServiceIds = new HashSet();
    Dependencies dependencies = internalServiceDefinition.getDependencies();
  
    if(dependencies != null)
    {
      List dependencyList = dependencies.getDependency();
      Iterator iter = dependencyList.iterator();
      while (iter.hasNext())
      {
        Dependency dependency = (Dependency)iter.next();
        if (dependency instanceof BoundServiceDependency)
        {
          predecessorServiceIds.add(((ServiceDependency)dependency).getServiceId());
        }
        else if (dependency instanceof UnboundServiceDependency)
        {
          predecessorServiceIds.add(((ServiceDependency)dependency).getServiceId());
        }
      }
      return predecessorServiceIds;
    }
    
    return predecessorServiceIds;
  }
  
  /**
   * Only reverse dependencies count here, naming services that this one must precede.
   */
  public Set getSuccessorIds()
  {
    Set successorServiceIds = new HashSet();
    Dependencies dependencies = internalServiceDefinition.getDependencies();
    
    if(dependencies != null)
    {
      List dependencyList = dependencies.getDependency();
      Iterator iter = dependencyList.iterator();
      while (iter.hasNext())
      {
        Dependency dependency = (Dependency)iter.next();
        if (dependency instanceof ReverseServiceDependency)
        {
          successorServiceIds.add(((ServiceDependency)dependency).getServiceId());
        }
      }
      return successorServiceIds;
    }
    
    return successorServiceIds;
  }
  
  ServiceDefinition getServiceDefinition()
  {
    return internalServiceDefinition;
  }
}
