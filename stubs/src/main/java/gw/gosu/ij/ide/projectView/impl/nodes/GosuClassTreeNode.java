// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.projectView.impl.nodes;

public class GosuClassTreeNode {
  public GosuClassTreeNode(com.intellij.openapi.project.Project p0, gw.gosu.ij.psi.GosuPsiClass p1, com.intellij.ide.projectView.ViewSettings p2) {}

}
