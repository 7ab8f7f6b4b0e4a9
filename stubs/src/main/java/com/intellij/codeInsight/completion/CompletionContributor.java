// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private final List<Object[]> myProviders = new ArrayList<>();

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place,
                           CompletionProvider<CompletionParameters> provider) {
    myProviders.add(new Object[]{type, place, provider});
  }

  /** Adds the variants of each provider of the completion's type whose place accepts the position. */
  @SuppressWarnings("unchecked")
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Object[] p : myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (p[0] == parameters.getCompletionType() && ((ElementPattern<?>) p[1]).accepts(parameters.getPosition(), context)) {
        ((CompletionProvider<CompletionParameters>) p[2]).addCompletions(parameters, context, result);
      }
    }
  }
}
