// Stand-in for the IDE platform's properties bundles (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.psi.PsiFile;

public interface BundleNameEvaluator {
  BundleNameEvaluator DEFAULT = file -> file instanceof PropertiesFile ? ((PropertiesFile) file).getResourceBundle().getBaseName() : null;
  String evaluateBundleName(PsiFile psiFile);
}
