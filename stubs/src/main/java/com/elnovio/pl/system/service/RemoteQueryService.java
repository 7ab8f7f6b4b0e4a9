// Stand-in for the application platform's query service (not the real platform).
package com.elnovio.pl.system.service;

import com.elnovio.pl.system.gosu.entity.BeanMemberPredicate;
import com.elnovio.pl.system.gosu.entity.DisplayableKey;
import java.util.List;

public interface RemoteQueryService extends Service {
  List executeQuery(String strQualifiedBeanClass, BeanMemberPredicate[] predicates);

  DisplayableKey loadBean(String classBean, int iId);

  DisplayableKey[] getMemberGroups(int iUserId);

  DisplayableKey getParent(int iGroupId);

  DisplayableKey[] getChildGroups(int iGroupId);

  DisplayableKey[] getUsers(int iGroupId);

  DisplayableKey getRootGroup();

  DisplayableKey[] getAllRootGroupsInOrganizations();

  DisplayableKey[] getActivityPatterns();
}
