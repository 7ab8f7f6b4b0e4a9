// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.projectView.impl.nodes;

public class GosuClassTreeNode extends com.intellij.ide.projectView.ProjectViewNode<gw.gosu.ij.psi.GosuPsiClass> {
  public GosuClassTreeNode(com.intellij.openapi.project.Project project, gw.gosu.ij.psi.GosuPsiClass psiClass, com.intellij.ide.projectView.ViewSettings settings) { super(project, psiClass, settings); }

  /** Shows the class's name. */
  @Override
  protected void update(com.intellij.ide.projectView.PresentationData presentation) { presentation.setPresentableText(getValue().getName()); }

  /** The file that holds the class. */
  @Override
  public com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return getValue().getContainingFile().getVirtualFile(); }
}
