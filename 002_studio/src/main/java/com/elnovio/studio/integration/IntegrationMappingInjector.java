/*
 * Injects the template language into string values of integration JSON files. Each JSON string
 * literal goes through two checks. One finds mapper entries: a root value, or a path or predicate
 * value under a mapper's properties. The other finds x-gw-type values in files whose path matches
 * the schemas pattern. Every injection first stores a symbol table and an expected return type as
 * copyable user data on the host literal and then calls the inherited inject. A path or predicate
 * gets a symbol table that binds one variable to the type named by its mapper's root.
 */
package com.elnovio.studio.integration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.injection.GosuLanguageInjector;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntegrationMappingInjector extends GosuLanguageInjector {

  /**
   * Holds the quoted form because the name element's text includes the JSON quotes, unlike
   * getName.
   */
  private static final ImmutableSet<String> schemaProperties = ImmutableSet.of(
    "\"x-gw-type\""
  );

  /**
   * Accepts either slash style and must match the whole path, for example any path containing
   * config/integration/schemas/ and ending in .schema.json.
   */
  private static final Pattern SCHEMA_PATTERN = Pattern.compile(".*[\\\\/]config[\\\\/]integration[\\\\/]schemas[\\\\/].*\\.schema\\.json");

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    // Both checks run on every literal, so a literal that meets both is injected by each.
    getLanguagesToInjectInMapping(registrar, context);
    getLanguagesToInjectInSchema(registrar, context);
  }

  @Override
  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return ImmutableList.of(
        JsonStringLiteral.class
    );
  }

  private void getLanguagesToInjectInMapping(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    final JsonProperty prop;
    if (matchPath(context, "mappers", ".*", "root")) {
      prop = PsiTreeUtil.getParentOfType(context, JsonProperty.class);
      // Skips the literal when it is the property's key rather than its value.
      if (prop == null || prop.getNameElement() == context) {
        return;
      }

      doInjection(registrar, context, "Type");
    } else if (matchPath(context, "mappers", ".*", "properties", ".*", "(path|predicate)")) {
      prop = PsiTreeUtil.getParentOfType(context, JsonProperty.class);
      if (prop == null || prop.getNameElement() == context) {
        return;
      }
      // A predicate expects a boolean result and a path accepts any object.
      String returnType = "predicate".equals(prop.getName()) ? "boolean" : "java.lang.Object";

      // property is the mapper's named entry under properties, and mappers is its enclosing
      // properties property, whose siblings include root.
      final JsonProperty property = PsiTreeUtil.getParentOfType(prop, JsonProperty.class);
      final JsonProperty mappers = PsiTreeUtil.getParentOfType(property, JsonProperty.class);
      assert mappers != null;
      // Reads the sibling root's string value as the root type and injects nothing when root is
      // absent or not a string.
      findNamedSibling(mappers, "root").
          map(JsonProperty::getValue).
          filter(JsonStringLiteral.class::isInstance).
          map(JsonStringLiteral.class::cast).
          map(JsonStringLiteral::getValue).
          findFirst().
          ifPresent(rootType -> doInjection(registrar, context, rootType, returnType));
    }
  }

  private static boolean isSchemaFile(PsiElement context) {
    String filePath = getVirtualFile(context).getPath();
    Matcher matcher = SCHEMA_PATTERN.matcher(filePath);
    return matcher.matches();
  }

  private void getLanguagesToInjectInSchema(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    final JsonProperty prop;
    if (isSchemaFile(context)) {
      prop = PsiTreeUtil.getParentOfType(context, JsonProperty.class);
      if (prop == null || prop.getNameElement() == context) {
        return;
      }

      // Only the values of the listed schema keys are injected, with return type Type and no
      // symbol table.
      if (schemaProperties.contains(prop.getNameElement().getText())) {
        doInjection(registrar, context, "Type");
      }
    }
  }

  private void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context, @NotNull String rootType, @Nullable String returnType) {
    // Keeps only the text after the last dot, so a.b.Claim becomes the variable Claim.
    String derivedVarName = rootType.replaceAll(".*\\.", "");
    SymbolTable symbolTable = new SymbolTable();
    symbolTable.addSymbol(derivedVarName, rootType, context);
    doInjection(registrar, context, symbolTable, InjectedReturnType.fromText(returnType));
  }

  private void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context, @Nullable String returnType) {
    doInjection(registrar, context, null, InjectedReturnType.fromText(returnType));
  }

  private void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context, @Nullable SymbolTable symbolTable, @NotNull InjectedReturnType returnType) {
    // Writing each key on every call replaces values left by an earlier injection on the same
    // element, and null clears parent programs.
    context.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, null);
    context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbolTable);
    context.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, returnType);
    inject(registrar, context);
  }

  /**
   * Climbs from the element and checks each JsonProperty ancestor's name against the patterns from
   * last to first, skipping elements that are not properties. No property may come between the
   * matched ones. For mappers > Foo > properties > bar > path, the result is true once all five
   * patterns are used, and false if the root is reached first.
   */
  private static boolean matchPath(@Nullable PsiElement jsonElement, String  ... regexps) {
    int i;
    for (i = regexps.length - 1; i >= 0 && jsonElement != null; jsonElement = jsonElement.getParent()) {
      if (jsonElement instanceof JsonProperty) {
        if (!((JsonProperty) jsonElement).getName().matches(regexps[i])) {
          return false;
        }
        i--;
      }
    }
    return i < 0;
  }

  @NotNull
  private static Stream<JsonProperty> findNamedSibling(@NotNull JsonProperty prop, @NotNull String regex) {
    // The siblings include prop itself, and the regex must match the whole name.
    Stream<PsiElement> siblings = Arrays.stream(prop.getParent().getChildren());
    return siblings.
        filter(JsonProperty.class::isInstance).
        map(JsonProperty.class::cast).
        filter(p -> p.getName().matches(regex));
  }

  @NotNull
  private static String myJsonPath(@Nullable PsiElement jsonElement) {
    List<String> elements = new ArrayList<>();
    // Builds a dot-joined key path from the outermost property down to this one, stopping at the
    // first ancestor that is neither a property nor an object.
    while (jsonElement instanceof JsonProperty || jsonElement instanceof JsonObject) {
      if (jsonElement instanceof JsonProperty) {
        elements.add(0, ((JsonProperty) jsonElement).getName());
      }
      jsonElement = jsonElement.getParent();
    }
    return elements.stream().collect(Collectors.joining("."));
  }

}
