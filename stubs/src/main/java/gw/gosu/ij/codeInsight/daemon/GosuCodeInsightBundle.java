// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon;

public class GosuCodeInsightBundle {
  public static String message(String key, Object[] params) { return null; }
}
