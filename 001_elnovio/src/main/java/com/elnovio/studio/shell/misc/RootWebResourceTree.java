/*
 * Reuses RootMiscResourceTree's lazy building, sorting and change handling for a "Web Resources"
 * node that holds only two web directory folders, with no configuration files and no single
 * directories.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.modules.key.SingleDirKey;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class RootWebResourceTree extends RootMiscResourceTree
{

  protected ConfigResourceKey[] getConfigFiles()
  {
    return new ConfigResourceKey[0]; // contains no files
  }

  protected VDirKey[] getDirectories()
  {
    return new VDirKey[]
            {
                    PLConfigResourceKeys.WEB_RESOURCES_DIR,
                    PLConfigResourceKeys.WEB_TEMPLATES_DIR
            };
  }

  protected SingleDirKey[] getSingleDirectories()
  {
    return new SingleDirKey[0];
  }

  /**
   * Web folders use the two-argument constructor with true, unlike the base class's plain folders.
   */
  protected MiscResourceFolderTree createFolderTree(VDirKey miscDir)
  {
     return new MiscResourceFolderTree(miscDir, true);
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/WebResourceFolder.png");
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("RootWebResourceTree.Web_Resources");
  }

}
