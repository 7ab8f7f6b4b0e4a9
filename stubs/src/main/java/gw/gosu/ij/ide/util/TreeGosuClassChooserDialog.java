// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.util;

public class TreeGosuClassChooserDialog {
  public boolean getExitCode() { return false; }
  public Object getSelected() { return null; }
  public void show() {}
}
