// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

import com.intellij.psi.FileViewProvider;

import javax.swing.Icon;

public class GosuPsiClassFileImpl {
  private final FileViewProvider _viewProvider;

  public GosuPsiClassFileImpl(FileViewProvider viewProvider) { _viewProvider = viewProvider; }

  public FileViewProvider getViewProvider() { return _viewProvider; }

  protected Icon getElementIcon(int flags) { return null; }

  public gw.gosu.ij.psi.GosuPsiClass[] getClasses() { return new gw.gosu.ij.psi.GosuPsiClass[0]; }
}
