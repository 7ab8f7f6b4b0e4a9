// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion;

import com.intellij.psi.PsiElement;

public class CompletionHelper {
  protected final PsiElement psiElement;

  public CompletionHelper(PsiElement psiElement) {
    this.psiElement = psiElement;
  }

  public PsiElement getPsiElement() {
    return psiElement;
  }
}
