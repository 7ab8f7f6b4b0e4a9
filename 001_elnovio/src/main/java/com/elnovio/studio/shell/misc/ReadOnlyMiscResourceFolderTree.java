/*
 * Makes a misc folder node whose factory overrides return read-only file and folder nodes, so the
 * nodes it creates are read-only and, being this class, create read-only nodes in turn.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.VDirKey;

import java.io.File;

public class ReadOnlyMiscResourceFolderTree extends MiscResourceFolderTree
{
  public ReadOnlyMiscResourceFolderTree( VDirKey folder )
  {
    super( folder );
  }

  public ReadOnlyMiscResourceFolderTree( VirtualDirectory folder )
  {
    super( folder );
  }

  protected MiscResourceFileTree createFileTree( File file )
  {
    return new ReadOnlyMiscResourceFileTree( file );
  }

  protected MiscResourceFolderTree createFolderTree( File file, VirtualDirectory folder )
  {
    // The child directory is the entry named after the file inside the given virtual directory.
    return new ReadOnlyMiscResourceFolderTree( new VirtualDirectory( folder, file.getName() ) );
  }
}
