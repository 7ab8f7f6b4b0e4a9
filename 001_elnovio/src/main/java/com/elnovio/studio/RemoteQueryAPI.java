/*
 * Lazily created singleton that forwards bean queries, bean loads, and group, user and
 * activity-pattern lookups to RemoteQueryService. Each call fetches the service again from the
 * PLDependencies service factory instead of caching it, so whatever service is registered at call
 * time handles the request. Callers get instance() and then call the lookups in any order, since
 * no state is kept between calls.
 */
package com.elnovio.studio;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.gosu.entity.BeanMemberPredicate;
import com.elnovio.pl.system.gosu.entity.DisplayableKey;
import com.elnovio.pl.system.service.RemoteQueryService;

import java.util.List;

public class RemoteQueryAPI
{
  private static RemoteQueryAPI _instance = null;

  private RemoteQueryAPI()
  {
  }

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized RemoteQueryAPI instance()
  {
    if ( _instance == null )
    {
      _instance = new RemoteQueryAPI();
    }

    return _instance;
  }

  public List executeQuery( String strQualifiedBeanClass, BeanMemberPredicate[] predicates )
  {
    return getRemoteQueryService().executeQuery( strQualifiedBeanClass, predicates );
  }

  public DisplayableKey loadBean( String classBean, int iId )
  {
    return getRemoteQueryService().loadBean( classBean, iId );
  }

  public DisplayableKey[] getMemberGroups( int iUserId )
  {
    return getRemoteQueryService().getMemberGroups( iUserId );
  }

  /**
   * Despite its name, this forwards to getParent and returns the parent group's key.
   */
  public DisplayableKey getParentId( int iGroupId )
  {
    return getRemoteQueryService().getParent( iGroupId );
  }

  public DisplayableKey[] getChildGroups( int iGroupId )
  {
    return getRemoteQueryService().getChildGroups( iGroupId );
  }

  public DisplayableKey[] getUsers( int iGroupId )
  {
    return getRemoteQueryService().getUsers( iGroupId );
  }

  public DisplayableKey getRootGroup()
  {
    return getRemoteQueryService().getRootGroup();
  }

  public DisplayableKey[] getAllRootGroupsInOrganizations()
  {
    return getRemoteQueryService().getAllRootGroupsInOrganizations();
  }
  
  public DisplayableKey[] getActivityPatterns()
  {
    return getRemoteQueryService().getActivityPatterns();
  }
  
  private RemoteQueryService getRemoteQueryService()
  {
    return (RemoteQueryService) PLDependencies.getServiceFactory().getService( RemoteQueryService.class );
  }
}
