// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl;

public class GosuMarkerType {
  public Object getNavigationHandler() { return null; }
  public Object getTooltip() { return null; }
}
