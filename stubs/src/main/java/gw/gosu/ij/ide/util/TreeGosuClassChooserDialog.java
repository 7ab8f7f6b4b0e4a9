// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.components.JBList;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.util.GosuModuleUtil;

import java.io.File;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses, from a list, a class of the scope that the filter accepts: the entities of the project's
 * metadata and extensions (config/metadata/entity, config/extensions/entity) and the Gosu classes
 * (.gs) of its modules' source roots.
 */
public class TreeGosuClassChooserDialog extends DialogWrapper {
  private final GosuClassFilter _filter;
  private final JBList<GosuPsiClass> _list = new JBList<>();

  public TreeGosuClassChooserDialog(String title, Project project, GlobalSearchScope scope, GosuClassFilter filter, GosuPsiClass initial) {
    super(project);
    _filter = filter;
    // Classes that share a qualified name are kept once here, so an entity also found as a source
    // class is listed a single time.
    TreeSet<GosuPsiClass> classes = new TreeSet<>(Comparator.comparing(GosuPsiClass::getQualifiedName));
    for (String folder : new String[]{"config/metadata/entity", "config/extensions/entity"}) {
      // listFiles gives null when the folder is missing, so a project without metadata folders
      // simply adds no entities.
      File[] entities = new File(project.getBasePath(), folder).listFiles((dir, name) -> name.endsWith(".eti"));
      for (File entity : entities == null ? new File[0] : entities) {
        add(classes, CommonClasses.getClass("entity." + entity.getName().replaceFirst("\\.eti$", ""), scope));
      }
    }
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
        for (VirtualFile file : VfsUtil.collectChildrenRecursively(root)) {
          // Requiring the file's own source root keeps a file under nested roots from being listed
          // again under a longer name.
          if ("gs".equals(file.getExtension()) && scope.contains(file) && root.equals(GosuModuleUtil.findSourceRoot(file, project))) {
            add(classes, CommonClasses.getClass(VfsUtilCore.getRelativePath(file, root, '.').replaceFirst("\\.gs$", ""), scope));
          }
        }
      }
    }
    _list.setListData(classes.toArray(GosuPsiClass.EMPTY_ARRAY));
    _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _list.setSelectedValue(initial, true);
    setTitle(title);
    init();
  }

  private void add(TreeSet<GosuPsiClass> classes, GosuPsiClass psiClass) {
    if (psiClass != null && (_filter == null || _filter.isAccepted(psiClass))) classes.add(psiClass);
  }

  public GosuClassFilter getFilter() { return _filter; }

  public GosuPsiClass getSelected() { return _list.getSelectedValue(); }

  @Override
  protected JComponent createCenterPanel() { return new JScrollPane(_list); }
}
