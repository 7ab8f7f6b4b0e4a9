// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.traversal.path;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import java.util.Optional;

public class PathFinder {
  public Optional<PsiElement> findByPathFrom(String pathExpression, PsiElement psiElement) {
    if (pathExpression == null || psiElement == null) {
      return Optional.empty();
    }
    String path = pathExpression.startsWith("$.") ? pathExpression.substring(2) : pathExpression;
    PsiElement current = psiElement;
    for (String part : path.split("(?<!\\\\)\\.")) {
      if (part.isEmpty()) {
        continue;
      }
      current = findChild(current, part.replace("\\.", "."));
      if (current == null) {
        return Optional.empty();
      }
    }
    return Optional.of(current);
  }

  private static PsiElement findChild(PsiElement parent, String name) {
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiNamedElement && name.equals(((PsiNamedElement)child).getName())) {
        return child;
      }
      PsiElement nested = child instanceof PsiNamedElement ? null : findChild(child, name);
      if (nested != null) {
        return nested;
      }
    }
    return null;
  }
}
