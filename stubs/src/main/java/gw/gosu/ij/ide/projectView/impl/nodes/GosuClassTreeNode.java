// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.projectView.impl.nodes;

public class GosuClassTreeNode extends com.intellij.ide.util.treeView.AbstractTreeNode<gw.gosu.ij.psi.GosuPsiClass> {
  public GosuClassTreeNode(com.intellij.openapi.project.Project project, gw.gosu.ij.psi.GosuPsiClass psiClass, com.intellij.ide.projectView.ViewSettings settings) { super(project, psiClass); }

}
