/*
 * Rename processor for rule set classes that also renames the matching copies in other modules.
 * prepareRenaming works out the file's path starting from its source root folder name. It then
 * searches every other module's content roots for a file at that same path. For each hit it queues
 * the file's first class, and any package named after that class plus "_dir", to be renamed along
 * with it.
 */
package com.elnovio.studio.rules.refactoring;

import com.elnovio.studio.rules.RuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.RenameJavaClassProcessor;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiPackage;
import gw.gosu.ij.psi.impl.source.GosuPsiClassFileImpl;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RenameRuleSetProcessor extends RenameJavaClassProcessor {

  public boolean canProcessElement(@NotNull PsiElement element) {
    // Applies to any element whose containing file is a rule set file.
    return RuleUtil.isRuleSetFile( element.getContainingFile() );
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
    Module thisModule = ModuleUtil.findModuleForPsiElement(element);
    Project project = element.getProject();
    Module[] modules = ModuleManager.getInstance(project).getSortedModules();
    PsiFile psiFile = element.getContainingFile();
    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    VirtualFile virtualFile = psiFile.getVirtualFile();
    VirtualFile sourceRoot = fileIndex.getSourceRootForFile( virtualFile );
    // For source root /p/m/gsrc and file /p/m/gsrc/rules/A.grs this gives "gsrc/rules/A.grs",
    // which keeps the root folder name.
    String relativePath = sourceRoot.getName() +
            virtualFile.getCanonicalPath().substring(sourceRoot.getCanonicalPath().length() );
    for( Module module : modules) {
      // The element's own module is skipped; only copies in the other modules are added.
      if(!module.equals( thisModule )) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance( module ).getContentRoots();
        for( VirtualFile contentRoot : contentRoots) {
          // The relative path is resolved under each content root, so /p/other with the example
          // path finds /p/other/gsrc/rules/A.grs.
          VirtualFile file = contentRoot.findFileByRelativePath(relativePath);
          if( file != null) {
            GosuPsiClassFileImpl gosuClassFile = (GosuPsiClassFileImpl)PsiManager.getInstance(project).findFile(file);
            // Only the first class in the found file is renamed.
            GosuPsiClass psiClass = gosuClassFile.getClasses()[ 0 ];
            allRenames.put(psiClass, newName);
            // The folder holding the set's rules is a package named after the class plus "_dir",
            // so it is renamed to newName + "_dir".
            GosuPsiPackage psiPackage = GosuPsiFacade.SERVICE.getInstance(project).findPackage( psiClass.getQualifiedName() + "_dir");
            if( psiPackage != null) {
              allRenames.put(psiPackage, newName + "_dir");
            }
          }
        }
      }
    }
  }
}
