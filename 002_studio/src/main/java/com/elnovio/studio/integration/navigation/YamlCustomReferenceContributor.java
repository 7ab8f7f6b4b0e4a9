/*
 * Registers reference providers on YAML values: values under the x-gw-combine key get a
 * YamlFileReference, and values under x-gw-schema-import or x-gw-schema-combine get a
 * JsonSchemaFileReference. Each provider reads the value's text and wraps it in one reference,
 * which the platform then asks to resolve.
 */
package com.elnovio.studio.integration.navigation;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLScalar;
import org.jetbrains.yaml.psi.YAMLValue;

/**
 * This class provides custom-contributed YAML reference providers
 * to implement YAML value refs that specify the path to the YAML file to reference.
 * <pre>
 *   x-gw-combine: $dependypropertySets-4.13.0
 * </pre>
 */
public class YamlCustomReferenceContributor extends PsiReferenceContributor {
  private static final String X_GW_COMBINE = "x-gw-combine";
  private static final String X_GW_SCHEMA_IMPORT = "x-gw-schema-import";
  private static final String X_GW_SCHEMA_COMBINE = "x-gw-schema-combine";

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Order does not matter: the two patterns test different key names, so a value gets at most
    // one of these providers.
    registrar.registerReferenceProvider(
        gwCombinePattern(),
        createYamlFileReferenceProvider());

    registrar.registerReferenceProvider(
        gwSchemaImportPattern(),
        createJsonFileReferenceProvider());
  }

  /**
   * Matches a YAML value whose third ancestor is a key-value named x-gw-combine; for a scalar in a
   * sequence item, those ancestors are the item, the sequence, then the key owning the list.
   */
  private PsiElementPattern.Capture<YAMLValue> gwCombinePattern() {
    return PlatformPatterns.psiElement(YAMLValue.class)
        .withSuperParent(3, PlatformPatterns.psiElement(YAMLKeyValue.class)
            .withName(X_GW_COMBINE));
  }

  /**
   * Same three-level shape as gwCombinePattern, but withName accepts either schema key.
   */
  private PsiElementPattern.Capture<YAMLValue> gwSchemaImportPattern() {
    return PlatformPatterns.psiElement(YAMLValue.class)
        .withSuperParent(3, PlatformPatterns.psiElement(YAMLKeyValue.class)
            .withName(X_GW_SCHEMA_IMPORT, X_GW_SCHEMA_COMBINE));
  }

  private PsiReferenceProvider createYamlFileReferenceProvider() {
    return new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Scalars use getTextValue so that quoting is not part of the looked-up value; other
        // values fall back to raw text, and a null text yields the empty array, meaning no
        // reference.
        return Optional.ofNullable(element instanceof YAMLScalar ? ((YAMLScalar) element).getTextValue() : element.getText())
            .map(text -> new PsiReference[] {new YamlFileReference(element, text)})
            .orElse(YamlFileReference.EMPTY_ARRAY);
      }
    };
  }

  private PsiReferenceProvider createJsonFileReferenceProvider() {
    return new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Mirrors the YAML provider; only the reference type and its empty array differ.
        return Optional.ofNullable(element instanceof YAMLScalar ? ((YAMLScalar) element).getTextValue() : element.getText())
            .map(text -> new PsiReference[] {new JsonSchemaFileReference(element, text)})
            .orElse(JsonSchemaFileReference.EMPTY_ARRAY);
      }
    };
  }
}
