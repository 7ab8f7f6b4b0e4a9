/*
 * Builds a popup menu of files tied to the entity in the edited XML file. It lists the entity's
 * other source files, then its supertype chain, then its subtypes, with a separator between each
 * group. The entity name is read from the root tag, and the hierarchy comes from EntityIndex
 * lookups.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NavigateToFileGroupAction extends ActionGroup {

  private final EditorContext context;
  public static final AnAction[] EMPTY_ACTIONS = new AnAction[0];

  public NavigateToFileGroupAction(EditorContext context) {
    super(StudioBundle.message("Actions.OpenFile"), null, AllIcons.FileTypes.Xml);
    this.context = context;
    setPopup(true);
  }

  @NotNull
  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    // Returns no entries while indexing is in progress, because the lookups below depend on the
    // indexes.
    if (DumbService.isDumb(context.getProject())) {
      return EMPTY_ACTIONS;
    }

    List<AnAction> actions = new ArrayList<AnAction>();
    final XmlFile xmlFile = context.xmlFile();
    final Project project = xmlFile.getProject();
    final VirtualFile vFile = xmlFile.getContainingFile().getVirtualFile();

    final XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) {
      return EMPTY_ACTIONS;
    }

    String typeName = MDUtil.getEntityName(rootTag);
    if (typeName != null) {

      // first add siblings
      for (VirtualFile source : MDUtil.getEntitySourceFiles(project, typeName)) {
        // Skips the edited file itself, so only sibling sources are listed.
        if (!vFile.equals(source)) {
          actions.add(new NavigateToFileAction(source));
        }
      }
      actions.add(Separator.getInstance());
      // Every supertype is inserted at this fixed index, so each new one lands before the one
      // found earlier. For C extends B extends A, B goes in first and A is then put in front of
      // it, which gives A, B.
      int insertIndex = actions.size();
      // now add supertypes
      final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
      String superTypeName = EntityIndex.getSuperTypeEntityName(scope, typeName);
      // Stops when the chain ends or a type already visited (including its own supertype) comes round again.
      final Set<String> visited = new HashSet<String>();
      visited.add(typeName);
      while (superTypeName != null && visited.add(superTypeName)) {
        addNavigateToFileAction(project, superTypeName, actions, insertIndex, IconLoader.getIcon("/hierarchy/supertypes.png"));
        superTypeName = EntityIndex.getSuperTypeEntityName(scope, superTypeName);
      }
      // now add subtypes
      actions.add(Separator.getInstance());
      for (String subTypeName : EntityIndex.getSubtypeNames(scope, typeName)) {
        // An index of -1 appends, so subtypes stay in index order after the second separator.
        addNavigateToFileAction(project, subTypeName, actions, -1, IconLoader.getIcon("/hierarchy/subtypes.png"));
      }
    }

    return actions.toArray(EMPTY_ACTIONS);
  }

  /**
   * Serves both supertypes and subtypes despite its parameter name. A type with no base file is
   * skipped, and no entry is added for it.
   */
  private void addNavigateToFileAction(Project project, String superTypeName, List<AnAction> actions, int insertIndex, Icon icon) {
    final VirtualFile sourceFile = MDUtil.getEntityBaseFile(project, superTypeName);
    if (sourceFile != null) {
      AnAction superTypeAction = new NavigateToFileAction(sourceFile, icon);
      if (insertIndex >= 0) {
        actions.add(insertIndex, superTypeAction);
      } else {
        actions.add(superTypeAction);
      }
    }


  }
}
