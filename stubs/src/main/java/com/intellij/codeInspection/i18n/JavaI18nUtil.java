// Stand-in for the IDE platform's Java property-key helpers (not the real platform).
package com.intellij.codeInspection.i18n;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;

import java.util.Map;

public class JavaI18nUtil {
  /** True when a property with the key exists, in the named bundle if one is given. */
  public static boolean isPropertyRef(PsiExpression expression, String key, String resourceBundleName) {
    for (IProperty property : PropertiesImplUtil.findPropertiesByKey(expression.getProject(), key)) {
      PsiFile file = property.getPropertiesFile();
      if (resourceBundleName == null || file == null || file.getName().startsWith(resourceBundleName.substring(resourceBundleName.lastIndexOf('.') + 1))) {
        return true;
      }
    }
    return false;
  }

  /** Java annotations are not resolved here, so no expression is known to be a property key. */
  public static boolean mustBePropertyKey(Project project, PsiExpression expression, Map<String, Object> annotationAttributeValues) {
    return false;
  }

  public static boolean isValidPropertyReference(Project project, PsiExpression expression, String key, Ref<String> outResourceBundle) {
    return !mustBePropertyKey(project, expression, null) || isPropertyRef(expression, key, outResourceBundle.get());
  }
}
