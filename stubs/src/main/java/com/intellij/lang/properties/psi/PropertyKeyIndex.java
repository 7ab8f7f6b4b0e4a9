// Stand-in for the IDE platform's properties lookup (not the real platform).
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.*;

/** Finds properties by key in the project's properties files. */
public class PropertyKeyIndex {
  public static PropertyKeyIndex getInstance() { return new PropertyKeyIndex(); }
  /**
   * Scans and parses each properties file in the scope per call instead of reading an index.
   */
  public Collection<Property> get(String key, Project project, GlobalSearchScope scope) {
    List<Property> r = new ArrayList<>();
    for (VirtualFile f : FilenameIndex.getAllFilesByExt(project, "properties", scope)) {
      PsiFile p = PsiManager.getInstance(project).findFile(f);
      if (p instanceof PropertiesFile)
        for (IProperty property : ((PropertiesFile) p).findPropertiesByKey(key)) if (property instanceof Property) r.add((Property) property);
    }
    return r;
  }
}
