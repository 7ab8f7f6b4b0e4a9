// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl;

public class GosuMarkerType {
  public GosuMarkerType(Object p0, com.intellij.codeInsight.daemon.impl.LineMarkerNavigator p1) {}

  public Object getNavigationHandler() { return null; }
  public Object getTooltip() { return null; }
}
