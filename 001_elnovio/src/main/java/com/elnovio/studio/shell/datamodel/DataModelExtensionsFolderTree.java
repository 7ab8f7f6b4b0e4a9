/*
 * Folder tree over a directory key that keeps only data model sources: files ending .eti, .eix or
 * .etx, plus the file named like the extensions properties file, become DataModelFileTree nodes.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import com.elnovio.studio.shell.misc.MiscResourceFolderTree;

import java.io.File;

public class DataModelExtensionsFolderTree extends MiscResourceFolderTree
{
  public DataModelExtensionsFolderTree(VDirKey miscDir)
  {
    super(miscDir);
  }

  protected MiscResourceFileTree createFileTree(File file)
  {
    if (file.getName().endsWith(".eti") || file.getName().endsWith(".eix") || file.getName().endsWith(".etx") || file.getName().equals(CommonsConfigResourceKeys.EXTENSIONS_PROPERTIES.getFile().getName()))
    {
      return new DataModelFileTree(file);
    }
    // Null keeps every other file out of the tree.
    return null;
  }
}
