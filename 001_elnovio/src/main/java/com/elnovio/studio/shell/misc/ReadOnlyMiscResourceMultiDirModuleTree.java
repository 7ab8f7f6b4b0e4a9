/*
 * Makes a module-level node of a multi-directory tree that builds read-only file nodes and wraps
 * each subfolder in a one-directory VirtualDirectory for a read-only folder node.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.file.VirtualDirectory;

import java.io.File;

public class ReadOnlyMiscResourceMultiDirModuleTree extends MiscResourceMultiDirModuleTree
{
  public ReadOnlyMiscResourceMultiDirModuleTree( String name, File folder )
  {
    super( name, folder );
  }

  protected MiscResourceFileTree createFileTree( File file )
  {
    return new ReadOnlyMiscResourceFileTree( file );
  }

  protected MiscResourceFolderTree createFolderTree( File file )
  {
    return new ReadOnlyMiscResourceFolderTree( new VirtualDirectory( new File[] { file } ) );
  }
}
