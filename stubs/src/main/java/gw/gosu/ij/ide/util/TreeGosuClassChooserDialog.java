// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClass;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Chooses a class of the scope that the filter accepts; no classes are indexed here. */
public class TreeGosuClassChooserDialog extends DialogWrapper {
  private final GosuClassFilter _filter;
  private GosuPsiClass _selected;

  public TreeGosuClassChooserDialog(String title, Project project, GlobalSearchScope scope, GosuClassFilter filter, GosuPsiClass initial) {
    super(project);
    _filter = filter;
    _selected = initial;
    setTitle(title);
  }

  public GosuClassFilter getFilter() { return _filter; }

  public GosuPsiClass getSelected() { return _selected; }

  @Override
  protected JComponent createCenterPanel() { return new JPanel(); }
}
