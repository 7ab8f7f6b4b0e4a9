// Stand-in for the IDE platform's Java property-key helpers (not the real platform).
package com.intellij.codeInspection.i18n;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiExpressionList;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiMethodCallExpression;
import gw.gosu.ij.psi.GosuPsiParameter;
import org.jetbrains.annotations.PropertyKey;

import java.util.Arrays;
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

  /**
   * True when the expression is an argument of a call whose function's parameter there is annotated
   * as a property key ({@link PropertyKey}); the values of the annotation's attributes named in the
   * map are put into it.
   */
  public static boolean mustBePropertyKey(Project project, PsiExpression expression, Map<String, Object> annotationAttributeValues) {
    PsiElement list = expression.getParent();
    if (!(list instanceof GosuPsiExpressionList) || !(list.getParent() instanceof GosuPsiMethodCallExpression)) return false;
    GosuPsiMethod method = ((GosuPsiMethodCallExpression) list.getParent()).resolveMethod();
    int index = Arrays.asList(((GosuPsiExpressionList) list).getExpressions()).indexOf(expression);
    GosuPsiParameter[] parameters = method == null || method.getParameterList() == null ? new GosuPsiParameter[0] : method.getParameterList().getParameters();
    GosuPsiAnnotation annotation = index >= 0 && index < parameters.length ? parameters[index].getModifierList().findAnnotation(PropertyKey.class.getName()) : null;
    if (annotation == null) return false;
    if (annotationAttributeValues != null) {
      for (String name : annotationAttributeValues.keySet()) annotationAttributeValues.put(name, annotation.findDeclaredAttributeValue(name));
    }
    return true;
  }

  public static boolean isValidPropertyReference(Project project, PsiExpression expression, String key, Ref<String> outResourceBundle) {
    return !mustBePropertyKey(project, expression, null) || isPropertyRef(expression, key, outResourceBundle.get());
  }
}
