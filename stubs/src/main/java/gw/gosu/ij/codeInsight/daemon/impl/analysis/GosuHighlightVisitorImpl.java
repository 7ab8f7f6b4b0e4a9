// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl.analysis;

public class GosuHighlightVisitorImpl {
  public GosuHighlightVisitorImpl(com.intellij.openapi.project.Project p0) {}
  public GosuHighlightVisitorImpl(Object p0) {}

}
