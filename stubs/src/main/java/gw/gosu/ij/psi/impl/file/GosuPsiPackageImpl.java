// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.file;

import com.intellij.psi.impl.PsiElementBase;
import gw.gosu.ij.psi.GosuPsiPackage;

/** A package, known by its qualified name. */
public class GosuPsiPackageImpl extends PsiElementBase implements GosuPsiPackage {
  private final String _qualifiedName;

  public GosuPsiPackageImpl(Object manager, String qualifiedName) {
    super("");
    _qualifiedName = qualifiedName;
  }

  public String getQualifiedName() { return _qualifiedName; }
  public String toString() { return _qualifiedName; }
}
