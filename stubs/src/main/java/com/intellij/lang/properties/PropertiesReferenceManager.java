// Stand-in for the IDE platform's properties bundles (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.*;

/** Finds the properties files of a bundle among the project's files. */
public class PropertiesReferenceManager {
  private final Project project;
  private PropertiesReferenceManager(Project project) { this.project = project; }
  public static PropertiesReferenceManager getInstance(Project project) { return new PropertiesReferenceManager(project); }
  public List<PropertiesFile> findPropertiesFiles(GlobalSearchScope searchScope, String bundleName, BundleNameEvaluator bundleNameEvaluator) {
    List<PropertiesFile> r = new ArrayList<>();
    // Matching the last dot-separated part too lets the bare base names from
    // BundleNameEvaluator.DEFAULT here match a qualified bundle name such as "a.b.Msg"; the
    // platform's default evaluator gives qualified names.
    String last = bundleName.substring(bundleName.lastIndexOf('.') + 1);
    processPropertiesFiles(searchScope, (baseName, file) -> {
      if (bundleName.equals(baseName) || last.equals(baseName)) r.add(file);
      return true;
    }, bundleNameEvaluator);
    return r;
  }
  public List<PropertiesFile> findPropertiesFiles(Module module, String bundleName) {
    return findPropertiesFiles(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module), bundleName, BundleNameEvaluator.DEFAULT);
  }
  public boolean processPropertiesFiles(GlobalSearchScope searchScope, PropertiesFileProcessor processor, BundleNameEvaluator evaluator) {
    for (VirtualFile f : FilenameIndex.getAllFilesByExt(project, "properties", searchScope)) {
      PsiFile p = PsiManager.getInstance(project).findFile(f);
      if (p instanceof PropertiesFile && !processor.process(evaluator.evaluateBundleName(p), (PropertiesFile) p)) return false;
    }
    return true;
  }
}
