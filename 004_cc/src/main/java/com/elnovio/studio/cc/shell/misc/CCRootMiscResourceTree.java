/*
 * Extends the inherited misc resource tree with extra directories and config files. Each getter
 * takes the superclass array and returns a new array with the superclass entries first and the
 * local static entries appended after them.
 */
package com.elnovio.studio.cc.shell.misc;

import com.elnovio.cc.system.config.CCConfigResourceKeys;
import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.studio.shell.misc.RootMiscResourceTree;

public class CCRootMiscResourceTree extends RootMiscResourceTree {
  static final VDirKey[] cc_miscDirs = {
    CCConfigResourceKeys.METRO_CONFIG_DIR,
    CCConfigResourceKeys.ISO_CONFIG_DIR,
    CCConfigResourceKeys.DUPLICATE_SEARCH_DIR,
    CCConfigResourceKeys.VELOCITY_MACRO_DIR,
    CCConfigResourceKeys.FNOL_MAPPER_DIR
  };
  static final ConfigResourceKey[] cc_miscFiles = {
    CCConfigResourceKeys.ABTOCC_DATAMAPPING,
    CCConfigResourceKeys.CCTOAB_DATAMAPPING,
    CCConfigResourceKeys.PCTOCC_DATAMAPPING_V1,
    CCConfigResourceKeys.PCTOCC_DATAMAPPING_V2,
    CCConfigResourceKeys.SEARCH_FILTER,
    CCConfigResourceKeys.ENTITYROLECONSTRAINTS_CONFIG_XML,
    CCConfigResourceKeys.AGGREGATELIMITUSED_CONFIG_XML,
    CCConfigResourceKeys.POLICYPERIOD_CONFIG_XML
  };

  @Override
  protected ConfigResourceKey[] getConfigFiles() {
    ConfigResourceKey[] pl_miscFiles = super.getConfigFiles();
    ConfigResourceKey[] all_miscFiles =
      new ConfigResourceKey[pl_miscFiles.length + cc_miscFiles.length];

    System.arraycopy( pl_miscFiles, 0, all_miscFiles, 0, pl_miscFiles.length );
    // Local entries start at index pl_miscFiles.length; with 3 inherited files and the 8 listed
    // here, the result has 11 entries and the local ones sit at indexes 3 to 10.
    System.arraycopy( cc_miscFiles, 0, all_miscFiles, pl_miscFiles.length, cc_miscFiles.length );

    return all_miscFiles;
  }

  @Override
  protected VDirKey[] getDirectories() {
    VDirKey[] pl_miscDirs = super.getDirectories();
    VDirKey[] all_miscDirs = new VDirKey[pl_miscDirs.length + cc_miscDirs.length];

    System.arraycopy( pl_miscDirs, 0, all_miscDirs, 0, pl_miscDirs.length );
    // Directories are joined the same way, so the result length is the inherited count plus the 5
    // local directories.
    System.arraycopy( cc_miscDirs, 0, all_miscDirs, pl_miscDirs.length, cc_miscDirs.length );

    return all_miscDirs;
  }
}
