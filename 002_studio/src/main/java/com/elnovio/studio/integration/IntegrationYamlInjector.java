/*
 * Injects the template language into plain YAML scalars in files with a yml or yaml extension. A
 * scalar is injected when it is the value of an x-gw-apihandler key or an item of a sequence under
 * an x-gw-apihandlers key. Each injection clears the parent programs, leaves the symbol table
 * empty, sets the return type to Type and then calls the inherited inject.
 */
package com.elnovio.studio.integration;

import com.elnovio.studio.injection.GosuLanguageInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLSequenceItem;
import org.jetbrains.yaml.psi.impl.YAMLPlainTextImpl;

public class IntegrationYamlInjector extends GosuLanguageInjector {

  private static final String X_GW_APIHANDLER = "x-gw-apihandler";
  private static final String X_GW_APIHANDLER_S = "x-gw-apihandlers";
  /**
   * Used with String.matches, so the whole extension must be yml or yaml, and the check is
   * case-sensitive: YAML fails.
   */
  private static final String YA_ML = "ya?ml";

  @Override
  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return YAML_VALUE;
  }

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement element) {
      if (isYamlFile(element)) {
        if (element.getParent() instanceof YAMLKeyValue) {
          // The key must equal x-gw-apihandler exactly, so the plural key is not matched here.
          if (((YAMLKeyValue) element.getParent()).getKeyText().equals(X_GW_APIHANDLER)) {
            doInjection(registrar, element,"Type");
          }
        } else if (element.getParent() instanceof YAMLSequenceItem) {
          // Climbs from the scalar through the sequence item and the sequence to the key that owns
          // the list, for example x-gw-apihandlers: followed by - a.b.Handler.
          PsiElement parent = element.getParent().getParent().getParent();
          if (parent instanceof YAMLKeyValue && X_GW_APIHANDLER_S.equals(((YAMLKeyValue) parent).getKeyText())) {
            doInjection(registrar, element,"Type");
          }
        }
      }
  }

  /**
   * Only plain unquoted scalars are hosts, so quoted handler values are never injected.
   */
  private static final List<Class<YAMLPlainTextImpl>> YAML_VALUE = Collections.singletonList(YAMLPlainTextImpl.class);

  private static boolean isYamlFile(PsiElement element) {
    VirtualFile virtualFile = getVirtualFile(element);

    final String extension = virtualFile.getExtension();
    // A file with no extension is not treated as YAML.
    return extension != null && extension.matches(YA_ML);
  }

  /**
   * With no symbol table the injected text has no extra variables in scope.
   */
  private void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context, @Nullable String returnType) {
    doInjection(registrar, context, null, InjectedReturnType.fromText(returnType));
  }

  private void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context, @Nullable SymbolTable symbolTable, @NotNull InjectedReturnType returnType) {
    context.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, null);
    context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbolTable);
    context.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, returnType);
    inject(registrar, context);
  }

}
