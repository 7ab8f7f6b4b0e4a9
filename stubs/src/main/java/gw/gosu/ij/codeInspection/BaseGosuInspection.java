// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInspection;

public class BaseGosuInspection {
  public javax.swing.JComponent getListEditFormOptionsPanel(String p0, java.util.List<String> p1) { return null; }
}
