// Stand-in for the IDE platform's module lookups (not the real platform).
package com.intellij.openapi.module;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Set;

public class ModuleUtilCore {
  /**
   * Takes the module whose content root holding the file has the longest path, where the platform
   * asks the project file index.
   */
  public static Module findModuleForFile(VirtualFile file, Project project) {
    if (file == null || project == null) return null;
    Module best = null;
    int bestLength = -1;
    for (Module m : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(m).getContentRoots()) {
        if (VfsUtil.isAncestor(root, file, false) && root.getPath().length() > bestLength) {
          best = m;
          bestLength = root.getPath().length();
        }
      }
    }
    return best;
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    if (element == null) return null;
    // an element of injected code is in the module of its host's file
    PsiFile file = InjectedLanguageManager.getInstance(element.getProject()).getTopLevelFile(element);
    VirtualFile vFile = file == null ? null : file.getVirtualFile();
    return vFile == null ? null : findModuleForFile(vFile, element.getProject());
  }

  public static boolean moduleContainsFile(Module module, VirtualFile file, boolean isTest) {
    return module.equals(findModuleForFile(file, module.getProject()));
  }

  public static void getDependencies(Module module, Set<Module> result) {
    if (result.add(module)) {
      for (Module dep : ModuleRootManager.getInstance(module).getDependencies()) getDependencies(dep, result);
    }
  }
}
