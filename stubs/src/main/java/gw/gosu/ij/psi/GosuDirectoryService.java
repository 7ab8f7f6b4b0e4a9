// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiDirectory;

public class GosuDirectoryService {
  private static final GosuDirectoryService INSTANCE = new GosuDirectoryService();

  public static GosuDirectoryService getInstance() { return INSTANCE; }

  /** The package a directory holds; packages are not indexed here. */
  public GosuPsiPackage getPackage(PsiDirectory directory) { return null; }
}
