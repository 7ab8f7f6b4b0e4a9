/*
 * Registers a reference provider on property values so that named placeholders such as {user.name}
 * inside a value become soft references to keys of the locale.display bundle. For each value,
 * REF_PATTERN scans the raw text: escaped {{ and numeric {0}-style placeholders yield no
 * reference, and each other braced name yields one PropertyReference whose range covers just the
 * name.
 */
package com.elnovio.studio.l10n;

import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.lang.properties.references.PropertyReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class NestedPropertyReferenceContributor  extends PsiReferenceContributor
{
  /**
   * Alternatives are tried left to right: {{ matches first with no group, digits-only braces match
   * the middle branch with group 1 null, and anything else up to the first closing brace lands in
   * group 1. Example: in a{0}b{user.name}c{{ only user.name is captured, while {1a} fails the
   * digit branch at a and is captured whole as 1a.
   */
  private static final Pattern REF_PATTERN = Pattern.compile("(?:\\{\\{)|(?:\\{(?:[0-9]+?|(.+?))\\})");

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    if (registrar == null) {
      $$$reportNull$$$0(0);
    }
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PropertyValueImpl.class), new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (element == null) {
          $$$reportNull$$$0(0);
        }
        if (context == null) {
          $$$reportNull$$$0(1);
        }
        PropertyValueImpl value = (PropertyValueImpl)element;
        Matcher matcher = REF_PATTERN.matcher(value.getText());
        List<PsiReference> refs = new ArrayList<PsiReference>();
        // Each find resumes after the previous match, so {{ is consumed as a pair and its second
        // brace cannot open a placeholder; in {{x} nothing is captured.
        while (matcher.find()) {
          String ref = matcher.group(1);
          if (ref == null) {
            continue;
          }
          // The range uses group offsets within the value's own text, since references are placed
          // relative to their element; soft is true, so a name that resolves to no key is not
          // reported as an error.
          refs.add(new PropertyReference(ref, value,
              "locale.display", true,
              new TextRange(matcher.start(1), matcher.end(1))));
        }
        PsiReference[] references = refs.toArray(new PsiReference[refs.size()]);
        if (references == null) {
          $$$reportNull$$$0(2);
        }
        return references;
      }

      // Won't happen
      private void $$$reportNull$$$0(int p0) {
        String message;
        // Index 2 stands for the returned array and picks the return-value message; 0 and 1 stand
        // for the element and context parameters.
        switch (p0) {
          default:
            message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            break;
          case 2:
            message = "@NotNull method %s.%s must not return null";
            break;
        }
        switch (p0) {
          default:
            message = String.format(message,
                new Object[]{"element", "com/elnovio/studio/l10n/NestedPropertyReferenceContributor$1", "getReferencesByElement"});
            break;
          case 1:
            message = String.format(message,
                new Object[]{"context", "com/elnovio/studio/l10n/NestedPropertyReferenceContributor$1", "getReferencesByElement"});
            break;
          case 2:
            message = String.format(message,
                new Object[]{"com/elnovio/studio/l10n/NestedPropertyReferenceContributor$1", "getReferencesByElement"});
            break;
        }
        // A null parameter ends in IllegalArgumentException, a null return in
        // IllegalStateException.
        switch (p0) {
          default:
            throw new IllegalArgumentException(message);
          case 2:
            break;
        }
        throw new IllegalStateException(message);
      }
    });
  }

  // Won't happen
  private static void $$$reportNull$$$0(int p0) {
    // Only the registrar parameter is checked here, so the message names it whatever the index.
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
        new Object[]{"registrar", "com/guidewire/studio/l10n/NestedPropertyReferenceContributor", "registerReferenceProviders"}));
  }
}
