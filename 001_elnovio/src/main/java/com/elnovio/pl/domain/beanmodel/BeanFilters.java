package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.metadata.beanpath.BeanPath;

import gw.entity.IEntityPropertyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that maps IEntityPropertyInfo instances to the BeanPath instances which are capable of providing a
 * filtered list of specific KeyableBeans.
 *
 * @see BeanModel#addKnownBeanFilters(java.util.Map)
 */
public class BeanFilters {

  /**
   * Filled once, on the first lookup. It stays empty when the BeanModel instance adds no mappings.
   */
  private static Map _propInfoToBeanPath = null;

  /**
   * Attempts to return a BeanPath instance which is associated with the given IEntityPropertyInfo instance.  May return null, if
   * no such association is known.
   */
  public static BeanPath getBeanPath(IEntityPropertyInfo field) {
    maybeInitializeBeanFilters();
    return (BeanPath) _propInfoToBeanPath.get(field);
  }

  /**
   * Initializes the set of known IEntityPropertyInfo mappings to BeanPath instances.
   */
  private static void maybeInitializeBeanFilters() {
    // The check and the fill run under the class lock, so the map is built exactly once even with
    // concurrent first callers.
    synchronized (BeanFilters.class) {
      if (_propInfoToBeanPath == null) {
        _propInfoToBeanPath = new HashMap();
        // Filled by whatever instance() returns, so a derived BeanModel decides which fields map
        // to a BeanPath. Unmapped fields yield null.
        BeanModel.instance().addKnownBeanFilters(_propInfoToBeanPath);
      }
    }
  }

}
