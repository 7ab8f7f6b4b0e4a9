// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon;

public class GosuCodeInsightBundle {
  public static String message(String p0, Object[] p1) { return null; }
}
