// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

public class CompletionHelper {
  protected final PsiElement psiElement;

  public CompletionHelper(PsiElement psiElement) {
    this.psiElement = psiElement;
  }

  public PsiElement getPsiElement() {
    return psiElement;
  }

  /** True where no key beside the one at the position (in its mapping or object, or in the file where a word stands alone) has the name. */
  public boolean isUniqueKey(String keyName) {
    PsiElement key = psiElement;
    while (!(key instanceof PsiNamedElement)) key = key.getParent();
    return !hasKey(key instanceof PsiFile ? key : key.getParent(), key, keyName);
  }

  /** Whether a key other than the one given, under the element and not under another key, has the name. */
  private static boolean hasKey(PsiElement element, PsiElement key, String keyName) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof PsiNamedElement ? child != key && keyName.equals(((PsiNamedElement) child).getName()) : hasKey(child, key, keyName)) return true;
    }
    return false;
  }
}
