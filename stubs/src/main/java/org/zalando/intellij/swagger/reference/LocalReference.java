// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.zalando.intellij.swagger.traversal.path.PathFinder;

public class LocalReference {
  private final PsiElement myElement;
  private final String myReferenceValue;

  public LocalReference(PsiElement element, String referenceValue) {
    myElement = element;
    myReferenceValue = referenceValue;
  }

  public PsiElement resolve() {
    PsiFile file = myElement.getContainingFile();
    if (file == null || myReferenceValue == null || !myReferenceValue.startsWith("#/")) {
      return null;
    }
    return new PathFinder().findByPathFrom("$." + myReferenceValue.substring(2).replace('/', '.'), file).orElse(null);
  }
}
