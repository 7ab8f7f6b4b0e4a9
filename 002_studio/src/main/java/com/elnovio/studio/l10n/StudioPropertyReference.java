package com.elnovio.studio.l10n;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.references.PropertyReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference from a string literal to a key of a named bundle. The bundle's files are looked up
 * from the module of the file holding the literal, closest module first.
 */
public class StudioPropertyReference extends PropertyReference {
  private final String _key;
  private final String _bundleName;

  public StudioPropertyReference(String key, PsiElement element, String bundleName, boolean soft) {
    super(key, element, bundleName, soft);
    _key = key;
    _bundleName = bundleName;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiElement element = getElement();
    List<ResolveResult> results = new ArrayList<>();
    for (PropertiesFile file : GosuI18nUtil.propertiesFilesByBundleName(_bundleName, element, GosuI18nUtil.extractExpressionHolder(element))) {
      IProperty property = file.findPropertyByKey(_key);
      if (property != null) {
        final PsiElement target = property.getPsiElement();
        results.add(new ResolveResult() {
          public PsiElement getElement() {
            return target;
          }

          public boolean isValidResult() {
            return true;
          }
        });
      }
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }
}
