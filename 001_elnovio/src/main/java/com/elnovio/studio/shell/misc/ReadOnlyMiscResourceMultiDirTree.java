/*
 * Makes a multi-directory tree whose per-module folders are read-only by overriding the folder
 * factory; both constructors just pass a directory or a key to the base class.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.key.MultiDirKey;

import java.io.File;

public class ReadOnlyMiscResourceMultiDirTree extends MiscResourceMultiDirTree
{

  public ReadOnlyMiscResourceMultiDirTree( MultiDirectory folder )
  {
    super( folder );
  }

  public ReadOnlyMiscResourceMultiDirTree( MultiDirKey key )
  {
    super( key );
  }

  @Override
  protected MiscResourceMultiDirModuleTree createFolderTree( String name, File folder )
  {
    return new ReadOnlyMiscResourceMultiDirModuleTree( name, folder );
  }

}
