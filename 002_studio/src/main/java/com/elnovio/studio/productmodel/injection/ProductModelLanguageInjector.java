/*
 * Injects Gosu into the text of product model XML files, choosing how by the pair of tag names
 * around the text. The constructor registers field injectors in a two-level map keyed first by
 * parent tag name and then by field tag name. When the IDE offers an XmlText host,
 * getLanguagesToInject checks that injection is allowed and that the file is a product model file.
 * injectToXmlText then finds the matching injector, attaches its symbol table and return type to
 * the host as copyable user data, and hands the host to the inherited inject method. Text whose
 * tag pair has no registered injector gets no injection.
 */
package com.elnovio.studio.productmodel.injection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.elnovio.studio.injection.GosuLanguageInjector;
import com.elnovio.studio.productmodel.ProductModelUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.SymbolTable;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProductModelLanguageInjector extends GosuLanguageInjector {

  /**
   * Maps a parent tag name to a map from field tag name to injector. It is filled only through
   * addInjector from the constructor, so every later lookup sees a fixed set.
   */
  private HashMap<String, HashMap<String, ProductModelFieldInjector>> injectors = Maps.newHashMap();

  /**
   * Several injector types are registered once for each parent tag they serve, for example the
   * clause injectors for each of CoveragePattern, ExclusionPattern and ConditionPattern.
   */
  public ProductModelLanguageInjector() {

    addInjector(new ProductInitializeScriptInjector());

    addInjector(new PolicyLinePatternInitializeScriptInjector());

    addInjector(new ClausePatternInitializeScriptInjector("CoveragePattern"));
    addInjector(new ClausePatternInitializeScriptInjector("ExclusionPattern"));
    addInjector(new ClausePatternInitializeScriptInjector("ConditionPattern"));

    addInjector(new QuestionAvailibilityScriptInjector("QuestionSet"));
    addInjector(new QuestionAvailibilityScriptInjector("Question"));

    addInjector(new CovTermOptAvailibilityScriptInjector());
    addInjector(new CovTermPackAvailibilityScriptInjector());

    addInjector(new OfferingAvailibilityScriptInjector());

    addInjector(new ClausePatternAvailibilityScriptInjector("CoveragePattern"));
    addInjector(new ClausePatternAvailibilityScriptInjector("ExclusionPattern"));
    addInjector(new ClausePatternAvailibilityScriptInjector("ConditionPattern"));

    addInjector(new CovTermPatternAvailibilityScriptInjector("DirectCovTermPattern"));
    addInjector(new CovTermPatternAvailibilityScriptInjector("TypekeyCovTermPattern"));
    addInjector(new CovTermPatternAvailibilityScriptInjector("GenericCovTermPattern"));
    addInjector(new CovTermPatternAvailibilityScriptInjector("PackageCovTermPattern"));
    addInjector(new CovTermPatternAvailibilityScriptInjector("OptionCovTermPattern"));

    addInjector(new ModifierPatternBaseAvailibilityScriptInjector("ModifierPattern"));
    addInjector(new ModifierPatternBaseAvailibilityScriptInjector("ProductModifierPattern"));

    addInjector(new RateFactorPatternAvalibilityScriptInjector("RateFactorPattern"));
    addInjector(new RateFactorPatternAvalibilityScriptInjector("ProductRateFactorPattern"));

    addInjector(new ClausePatternOnRemovalScriptInjector("CoveragePattern"));
    addInjector(new ClausePatternOnRemovalScriptInjector("ExclusionPattern"));
    addInjector(new ClausePatternOnRemovalScriptInjector("ConditionPattern"));

    addInjector(new ClausePatternExistenceScriptInjector("CoveragePattern"));
    addInjector(new ClausePatternExistenceScriptInjector("ExclusionPattern"));
    addInjector(new ClausePatternExistenceScriptInjector("ConditionPattern"));

    addInjector(new RICoverageGroupScriptInjector());
  }

  private void addInjector(ProductModelFieldInjector injector) {
    // The inner map for a parent name is created on first use. A later injector with the same
    // parent and field name replaces the earlier one, because the inner put overwrites.
    HashMap<String, ProductModelFieldInjector> fieldInjectorHashMap = injectors.get(injector.getParentElementName());
    if(fieldInjectorHashMap == null) {
      fieldInjectorHashMap = Maps.newHashMap();
      injectors.put(injector.getParentElementName(), fieldInjectorHashMap);
    }
    fieldInjectorHashMap.put(injector.getFieldName(), injector);
  }

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    // Both guards return before any user data is touched, so hosts outside product model files are
    // left as they were.
    if (!StudioUtilities.isInjectionAllowedForElement(context)) {
      return;
    }

    final VirtualFile file = getVirtualFile(context);
    if(!ProductModelUtil.isProductModelFile(file)) {
      return;
    }

    if (context instanceof XmlAttributeValue) {
      injectToXmlAttributeValue((XmlAttributeValue)context, registrar);
    }
    else if (context instanceof XmlText) {
      injectToXmlText((XmlText)context, registrar);
    }
  }

  protected void injectToXmlAttributeValue(final XmlAttributeValue context, final MultiHostRegistrar registrar) {
  }

  protected void injectToXmlText(final XmlText context, final MultiHostRegistrar registrar) {
    // Clears any symbol table left from an earlier pass first, so text whose tags no longer match
    // a registered injector does not keep a stale one.
    context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
    // For text inside <A><B>...</B></A>, tag is B and parentTag is A, because getParentOfType
    // skips the element it starts from. The lookup is then injectors["A"]["B"].
    final XmlTag tag = (XmlTag) PsiTreeUtil.getParentOfType(context, XmlTag.class);
    XmlTag parentTag = (XmlTag) PsiTreeUtil.getParentOfType(tag, XmlTag.class);
    final ProductModelFieldInjector injector = getInjector(parentTag, tag);
    if(injector != null) {
      // The symbol table is built from the parent tag, not from the field tag that holds the text.
      final SymbolTable symbolTable = injector.getSymbolTable(parentTag);
      context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbolTable);
      // The symbol table and return type are set before inject is called, so they are already on
      // the host when the injection is registered.
      context.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, injector.getReturnType(context));
      inject(registrar, context);
    }
  }

  private ProductModelFieldInjector getInjector(final XmlTag parentTag, final XmlTag tag) {
    // Returns null when either tag is missing, when the parent name has no entry, or when the
    // field name has none under it.
    if(parentTag != null && tag != null) {
      final HashMap<String, ProductModelFieldInjector> fieldInjectorHashMap = injectors.get(parentTag.getName());
      if(fieldInjectorHashMap == null) {
        return null;
      }
      return fieldInjectorHashMap.get(tag.getName());
    }
    return null;
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only XmlText is listed, so the platform offers only text hosts to getLanguagesToInject.
    return ImmutableList.of(XmlText.class);
  }
}
