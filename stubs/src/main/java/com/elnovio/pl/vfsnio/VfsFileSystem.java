// Stand-in for the application platform's virtual file system bridge (not the real platform).
package com.elnovio.pl.vfsnio;

import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Converts between the IDE's virtual files and paths.
 */
public class VfsFileSystem {
  public static final VfsFileSystem HOLDER = new VfsFileSystem();

  public Path toPath(VirtualFile file) {
    return toPath(file, true);
  }

  public Path toPath(VirtualFile file, boolean bRefresh) {
    return file == null ? null : Paths.get(file.getPath());
  }

  public VirtualFile toVirtualFile(Path path) {
    return path == null ? null : VfsUtil.findFileByIoFile(path.toFile(), true);
  }
}
