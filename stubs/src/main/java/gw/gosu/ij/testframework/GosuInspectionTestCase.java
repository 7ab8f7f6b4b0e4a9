// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.testframework;

public class GosuInspectionTestCase {
  public GosuInspectionTestCase(String p0) {}

}
