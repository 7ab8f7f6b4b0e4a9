// Stand-in for the application platform's file system source control adapter (not the real platform).
package com.elnovio.pl.system.resource;

import gw.api.scm.IScmAdapter;
import java.io.File;
import java.io.IOException;

/**
 * The adapter for a configuration that is under no source control: files are plain files.
 */
public class FileSystemAdapter implements IScmAdapter {
  private static final FileSystemAdapter INSTANCE = new FileSystemAdapter();

  public static FileSystemAdapter getInstance() {
    return INSTANCE;
  }

  public void setRepositoryState(File file, boolean bInRepository, boolean bCheckedOut) throws IOException {
  }

  public void addDirectoryToRepository(File dir) {
  }
}
