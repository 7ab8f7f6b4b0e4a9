// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import gw.gosu.ij.psi.impl.file.GosuPsiPackageImpl;

public class GosuDirectoryService {
  private static final GosuDirectoryService INSTANCE = new GosuDirectoryService();

  public static GosuDirectoryService getInstance() { return INSTANCE; }

  /** The package a directory holds: its path below the source root it is under (the default package at the root), or null outside the source roots. */
  public GosuPsiPackage getPackage(PsiDirectory directory) {
    VirtualFile dir = directory.getVirtualFile();
    VirtualFile root = ProjectRootManager.getInstance(directory.getProject()).getFileIndex().getSourceRootForFile(dir);
    String name = root == null ? null : VfsUtilCore.getRelativePath(dir, root, '.');
    return name == null ? null : new GosuPsiPackageImpl(directory.getManager(), name);
  }
}
