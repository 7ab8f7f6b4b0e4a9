// Stand-in for the IDE platform's properties references (not the real platform).
package com.intellij.lang.properties.references;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import java.util.*;

/**
 * Finds the properties for the key across the project and keeps those whose bundle base name ends
 * the given bundle name, whereas the platform keeps only files of the bundle named exactly.
 */
public class PropertyReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {
  private final String key;
  private final String bundleName;
  public PropertyReference(String key, PsiElement element, String bundleName, boolean soft, TextRange range) {
    super(element, range, soft);
    this.key = key;
    this.bundleName = bundleName;
  }
  public PropertyReference(String key, PsiElement element, String bundleName, boolean soft) { this(key, element, bundleName, soft, null); }
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    List<ResolveResult> r = new ArrayList<>();
    for (IProperty p : PropertiesImplUtil.findPropertiesByKey(getElement().getProject(), key)) {
      if (bundleName != null && !bundleName.endsWith(p.getPropertiesFile().getResourceBundle().getBaseName())) continue;
      PsiElement e = p.getPsiElement();
      r.add(new ResolveResult() {
        public PsiElement getElement() { return e; }
        public boolean isValidResult() { return true; }
      });
    }
    return r.toArray(ResolveResult.EMPTY_ARRAY);
  }
  public PsiElement resolve() { ResolveResult[] r = multiResolve(false); return r.length == 1 ? r[0].getElement() : null; }
  public String getCanonicalText() { return key; }
}
