/*
 * Lets workflow definition files be found through Go to Class. Names come from the workflow index,
 * and a chosen name is resolved to the matching file under a module's config/workflow folder,
 * shown as workflow.name.
 */
package com.elnovio.studio.workflow;

import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkflowGotoClassContributor implements GotoClassContributor {

  public String getQualifiedName(NavigationItem item) {
    return "workflow" + getQualifiedNameSeparator() + item.getName();
  }

  public String getQualifiedNameSeparator() {
    return ".";
  }

  public String[] getNames(Project project, boolean includeNonProjectItems) {
    List<String> result = new ArrayList<String>();
    // Every indexed workflow file contributes its base name, for example X.4 for X.4.xml, so one
    // subtype gives one name per version.
    for (String workflowSubtypeCode : WorkflowIndex.getWorkflowSubtypeCodes(project)) {
      for (VirtualFile file : WorkflowIndex.getWorkflowFilesBySubtypeCode(workflowSubtypeCode, project)) {
        result.add(file.getNameWithoutExtension());
      }
    }
    return result.toArray(new String[result.size()]);
  }

  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    VirtualFile file = getWorkflowFile(project, name);
    if (file != null) {
      return new NavigationItem[] { PsiManager.getInstance(project).findFile(file) };
    }
    return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
  }

  private VirtualFile getWorkflowFile(Project project, String name) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // Modules are tried in project order; the first module whose config/workflow folder holds
      // name.xml wins, and the name is checked again against the resolved file.
      File file = WorkflowCreationUtil.getWorkflowFile(name, module);
      if (file != null && file.exists()) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        if (virtualFile != null && virtualFile.getNameWithoutExtension().equals(name)) {
          return virtualFile;
        }
      }
    }
    return null;
  }
}
