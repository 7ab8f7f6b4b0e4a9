// Stand-in for the application platform's common configuration resource keys (not the real platform).
package com.elnovio.commons.config;

import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.modules.key.VDirKey;

/**
 * Configuration resources, by path relative to a module root.
 */
public class CommonsConfigResourceKeys {
  public static final VDirKey EXTENSIONS_DIR = new VDirKey("config/extensions");
  public static final SingleFileKey EXTENSIONS_PROPERTIES = new SingleFileKey("config/extensions/extensions.properties");
  public static final VDirKey FIRETESTS_DIR = new VDirKey("config/firetests");
  public static final VDirKey GOSU_CLASSES_DIR = new VDirKey("config/gsrc");
  public static final VDirKey GOSU_TEST_DIR = new VDirKey("config/gtest");
  public static final MultiDirKey LOCALE_DIR = new MultiDirKey("config/locale");
  public static final VDirKey LOGGING_PROPERTIES_DIR = new VDirKey("config/logging");
  public static final MultiDirKey METADATA_DIR = new MultiDirKey("config/metadata");
  public static final VDirKey PCF_DIR = new VDirKey("config/web/pcf");
  public static final SingleFileKey REGISTRY_GOSU_XML = new SingleFileKey("config/registry/registry-gosu.xml");
}
