// Stand-in for the IDE platform's properties helpers (not the real platform).
package com.intellij.lang.properties.references;

import com.intellij.lang.properties.BundleNameEvaluator;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.*;

public class I18nUtil {
  protected I18nUtil() { }
  /**
   * Searches the whole project; the platform prefers the context's module scope.
   */
  public static List<PropertiesFile> propertiesFilesByBundleName(String resourceBundleName, PsiElement context) {
    return PropertiesReferenceManager.getInstance(context.getProject()).findPropertiesFiles(GlobalSearchScope.allScope(context.getProject()), resourceBundleName, BundleNameEvaluator.DEFAULT);
  }
}
