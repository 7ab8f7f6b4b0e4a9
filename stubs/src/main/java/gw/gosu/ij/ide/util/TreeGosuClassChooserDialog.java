// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.util;

public class TreeGosuClassChooserDialog {
  public TreeGosuClassChooserDialog(String p0, Object p1, com.intellij.psi.search.GlobalSearchScope p2, gw.gosu.ij.ide.util.GosuClassFilter p3, Object p4) {}

  public int getExitCode() { return 0; }
  public Object getSelected() { return null; }
  public void show() {}
}
