/*
 * Top-level read-only tree over a multi-directory source, built from either the directory or its
 * key. It differs from the base class only in that each module folder is shown by a
 * DataModelReadOnlyResourceMultiDirModuleTree.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.studio.shell.misc.MiscResourceMultiDirModuleTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceMultiDirTree;

import java.io.File;

public class DataModelReadOnlyResourceMultiDirTree extends ReadOnlyMiscResourceMultiDirTree
{
  public DataModelReadOnlyResourceMultiDirTree(MultiDirectory folder)
  {
    super(folder);
  }

  public DataModelReadOnlyResourceMultiDirTree(MultiDirKey key)
  {
    super(key);
  }

  //## operation: createFolderTree(java.lang.String,File)
  protected MiscResourceMultiDirModuleTree createFolderTree(String name, File folder)
  {
    return new DataModelReadOnlyResourceMultiDirModuleTree(name, folder);
  }
}
