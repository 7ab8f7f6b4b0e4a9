/*
 * Read-only tree for one named module folder inside a multi-directory view. Files ending .eti,
 * .eix or .etx become read-only nodes and other files are left out.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import com.elnovio.studio.shell.misc.MiscResourceFolderTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceFileTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceMultiDirModuleTree;

import java.io.File;

public class DataModelReadOnlyResourceMultiDirModuleTree extends ReadOnlyMiscResourceMultiDirModuleTree
{
  public DataModelReadOnlyResourceMultiDirModuleTree(String name, File folder)
  {
    super(name, folder);
  }

  @Override
  protected MiscResourceFileTree createFileTree(File file)
  {
    if (file.getName().endsWith(".eti") || file.getName().endsWith(".eix") || file.getName().endsWith(".etx"))
    {
      return new ReadOnlyMiscResourceFileTree(file);
    }
    return null;
  }

  @Override
  protected MiscResourceFolderTree createFolderTree(File file)
  {
    // Each subfolder becomes a DataModelReadOnlyResourceFolderTree over a one-element virtual
    // directory, so deeper levels keep the same extension filter.
    return new DataModelReadOnlyResourceFolderTree(new VirtualDirectory(new File[]{file}));
  }
}
