// Stand-in for the IDE platform's properties lookup (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertyKeyIndex;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.*;

public class PropertiesImplUtil {
  public static List<IProperty> findPropertiesByKey(Project project, String key) {
    return new ArrayList<>(PropertyKeyIndex.getInstance().get(key, project, GlobalSearchScope.allScope(project)));
  }
  /**
   * Only PropertiesFile instances count; the platform also accepts XML properties files.
   */
  public static PropertiesFile getPropertiesFile(PsiFile file) { return file instanceof PropertiesFile ? (PropertiesFile) file : null; }
}
