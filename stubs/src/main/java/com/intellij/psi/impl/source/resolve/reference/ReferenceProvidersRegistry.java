// Stand-in for the IDE platform's registry of contributed references (not the real platform).
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reference providers that the registered reference contributors register, each with the
 * pattern of the elements it gives references from; they are asked again once the contributors change.
 */
public class ReferenceProvidersRegistry {
  private static List<Object> ourContributors = new ArrayList<>();
  private static final List<Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> ourProviders = new ArrayList<>();

  /** The references that the providers whose pattern accepts the element give from it. */
  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    List<PsiReference> references = new ArrayList<>();
    for (Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider> provider : providers()) {
      ProcessingContext context = new ProcessingContext();
      if (provider.first.accepts(element, context)) references.addAll(Arrays.asList(provider.second.getReferencesByElement(element, context)));
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static synchronized List<Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> providers() {
    List<Object> contributors = Arrays.asList(Extensions.getRootArea().getExtensionPoint("com.intellij.psi.referenceContributor").getExtensions());
    if (!contributors.equals(ourContributors)) {
      ourContributors = contributors;
      ourProviders.clear();
      PsiReferenceRegistrar registrar = new PsiReferenceRegistrar() {
        public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider, double priority) {
          ourProviders.add(Pair.create(pattern, provider));
        }
      };
      for (Object contributor : contributors) ((PsiReferenceContributor) contributor).registerReferenceProviders(registrar);
    }
    return new ArrayList<>(ourProviders);
  }
}
