// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util.verifier;

public class GosuVerifier {
  public static class Indicator extends com.intellij.openapi.progress.EmptyProgressIndicator {
  }
  public static java.util.List<com.intellij.codeInsight.daemon.impl.HighlightInfo> doHighlighting(com.intellij.openapi.editor.Document p0, Object p1) { return java.util.Collections.emptyList(); }
  public static final java.util.Set<String> EXTENSIONS = java.util.Collections.emptySet();
  public static final Object LOG = null;
}
