// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

public class SwaggerCompletionHelper extends CompletionHelper {
  public SwaggerCompletionHelper(PsiElement psiElement) {
    super(psiElement);
  }

  /** True at the key of a member of the file's root mapping or object, or in the root where a line starts (a word typed there in YAML). */
  public boolean completeRootKey() {
    PsiElement parent = psiElement.getParent();
    // a key is its token in YAML, the literal that holds the token in JSON
    PsiElement key = parent instanceof PsiNamedElement ? psiElement : parent;
    if (parent instanceof PsiFile || parent.getParent() instanceof PsiFile) {
      int start = key.getTextRange().getStartOffset();
      return start == 0 || key.getContainingFile().getText().charAt(start - 1) == '\n';
    }
    return key.getParent() instanceof PsiNamedElement && key.getParent().getFirstChild() == key && key.getParent().getParent().getParent() instanceof PsiFile;
  }
}
