// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion;

import com.intellij.psi.PsiElement;

public class SwaggerCompletionHelper extends CompletionHelper {
  public SwaggerCompletionHelper(PsiElement psiElement) {
    super(psiElement);
  }

  public boolean completeRootKey() {
    PsiElement parent = psiElement.getParent();
    return parent != null && parent.getParent() instanceof com.intellij.psi.PsiFile;
  }
}
