/*
 * Read-only folder tree for data model sources. Files ending .eti, .eix or .etx appear as
 * read-only file nodes and other files are dropped. Each subfolder is wrapped in this same class,
 * so the filter applies at every depth.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import com.elnovio.studio.shell.misc.MiscResourceFolderTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceFileTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceFolderTree;

import java.io.File;

public class DataModelReadOnlyResourceFolderTree extends ReadOnlyMiscResourceFolderTree
{
  public DataModelReadOnlyResourceFolderTree(VDirKey folder)
  {
    super(folder);
  }

  public DataModelReadOnlyResourceFolderTree(VirtualDirectory folder)
  {
    super(folder);
  }

  protected MiscResourceFileTree createFileTree(File file)
  {
    if (file.getName().endsWith(".eti") || file.getName().endsWith(".eix") || file.getName().endsWith(".etx"))
    {
      return new ReadOnlyMiscResourceFileTree(file);
    }
    return null;
  }

  protected MiscResourceFolderTree createFolderTree(File file, VirtualDirectory folder)
  {
    // The subfolder is described by the parent virtual directory plus the subfolder's name, rather
    // than by the File itself.
    return new DataModelReadOnlyResourceFolderTree(new VirtualDirectory(folder, file.getName()));
  }
}
