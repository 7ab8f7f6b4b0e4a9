// Stand-in for the application platform's claims configuration resource keys (not the real platform).
package com.elnovio.cc.system.config;

import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.modules.key.VDirKey;

/**
 * Configuration resources, by path relative to a module root.
 */
public class CCConfigResourceKeys {
  public static final SingleFileKey ABTOCC_DATAMAPPING = new SingleFileKey("config/datamapping/abtocc.xml");
  public static final SingleFileKey AGGREGATELIMITUSED_CONFIG_XML = new SingleFileKey("config/aggregatelimitused-config.xml");
  public static final SingleFileKey CCTOAB_DATAMAPPING = new SingleFileKey("config/datamapping/cctoab.xml");
  public static final VDirKey DUPLICATE_SEARCH_DIR = new VDirKey("config/duplicatesearch");
  public static final SingleFileKey ENTITYROLECONSTRAINTS_CONFIG_XML = new SingleFileKey("config/entityroleconstraints-config.xml");
  public static final VDirKey FNOL_MAPPER_DIR = new VDirKey("config/fnolmapper");
  public static final VDirKey ISO_CONFIG_DIR = new VDirKey("config/iso");
  public static final VDirKey METRO_CONFIG_DIR = new VDirKey("config/metro");
  public static final SingleFileKey PCTOCC_DATAMAPPING_V1 = new SingleFileKey("config/datamapping/pctocc-v1.xml");
  public static final SingleFileKey PCTOCC_DATAMAPPING_V2 = new SingleFileKey("config/datamapping/pctocc-v2.xml");
  public static final SingleFileKey POLICYPERIOD_CONFIG_XML = new SingleFileKey("config/policyperiod-config.xml");
  public static final SingleFileKey SEARCH_FILTER = new SingleFileKey("config/search-filter.xml");
  public static final VDirKey VELOCITY_MACRO_DIR = new VDirKey("config/velocity");
}
