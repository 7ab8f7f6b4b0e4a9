/*
 * Injects Gosu into PCF XML files in the IDE. getLanguagesToInject keeps only valid elements of
 * PCF files, then sends attribute values to injectToXmlAttributeValue and text under Code tags to
 * injectToXmlText. For attributes, isGosuAttribute uses the schema declaration and the current
 * value to decide whether the value is Gosu. attachSymbolTableAndReturnType then stores a symbol
 * table, parent programs and an expected return type on the host as copyable user data, and only
 * after that is inject called. Symbols come from the project's InjectedSymbolCache, whose entry
 * for a file is rebuilt when its fingerprint no longer matches the file's modification stamp.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.ImmutableList;
import com.elnovio.pcf.api.ISymbol;
import com.elnovio.pcf.schema.ExpressionTypeProvider;
import com.elnovio.pcf.schema.PCFXmlAttributeDeclaration;
import com.elnovio.pcf.schema.SymbolProvider;
import com.elnovio.pcf.schema.pl.elements.ActionBaseNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.info.XmlElementInfo;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.pcf.PCFIJCodeGenerator;
import com.elnovio.studio.injection.GosuLanguageInjector;
import com.elnovio.studio.pcf.reflection.PCFXmlAttributeDeclarationProxy;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;
import gw.gosu.ij.util.ExceptionHandling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PCFLanguageInjector extends GosuLanguageInjector {
  /**
   * Keys that store the owning tag's name and the attribute's name on the host element, next to
   * the injection data.
   */
  public static final Key<String> TAG_NAME = Key.create("tagName");
  public static final Key<String> ATTRIBUTE_NAME = Key.create("attributeName");

  /**
   * Schema subtypes whose values may hold Gosu. isGosuAttribute narrows this further by looking at
   * the actual value.
   */
  private static Set<String> GOSU_ATTRIBUTE_TYPES = new HashSet<String>() {
    {
      add("actionListener");
      add("expression");
      add("reflectExpression");
      add("destinationExpression");
      add("statement");
      add("locationRef");
      add("staticLocationRef");
      add("sharedSectionRef");
      add("typeRef");
    }
  };

  /**
   * Returns true only when the project has a PCF code generator, the declaration is a
   * PCFXmlAttributeDeclaration whose subtype is in GOSU_ATTRIBUTE_TYPES, and no value-based
   * exclusion below applies. A null declaration gives false.
   */
  public static boolean isGosuAttribute(XmlAttributeDeclaration attributeDeclaration, XmlTag parent, Project project) {
    if (attributeDeclaration == null || getPcfCodeGenerator(project) == null) {
      return false;
    }
    else if (PCFPsiUtil.instanceOf(attributeDeclaration, PCFXmlAttributeDeclaration.class, project)) {
      if (GOSU_ATTRIBUTE_TYPES.contains(attributeDeclaration.getSubType())) {
        if ("locationRef".equals(attributeDeclaration.getSubType())) {
          String attributeValue = PCFPsiUtil.getAttributeValue(parent, attributeDeclaration);
          // The value is trimmed first, so both "*" and " * " are treated as non-Gosu.
          if (attributeValue != null && "*".equals(attributeValue.trim())) {
            return false;
          }
        }
        // reflectExpression is decided here and returns early, so the action-name check below
        // never applies to it. Only a trimmed value starting with "javascript:" is excluded.
        if ("reflectExpression".equals(attributeDeclaration.getSubType())) {
          String attributeValue = PCFPsiUtil.getAttributeValue(parent, attributeDeclaration);
          if (attributeValue != null && attributeValue.trim().startsWith("javascript:")) {
            return false;
          } else {
            return true;
          }
        }
        if (ActionBaseNode.ACTION.getAttributeName().equals(attributeDeclaration.getAttributeName())) {
          String attributeValue = PCFPsiUtil.getAttributeValue(parent, attributeDeclaration);
          // Only word characters may come before the first colon, and the value is not trimmed. So
          // "go:x" is excluded, while "a.b:x" and " go:x" still count as Gosu: the dot or the
          // leading space breaks the match before the colon is reached.
          if (attributeValue != null && attributeValue.matches("^\\w*\\:.*")) {
            return false;    // Action values of the form "prefix:..." are not Gosu
          }
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void injectToXmlAttributeValue(XmlAttributeValue context, MultiHostRegistrar registrar) {
    // The context is the value node. The declaration is found by the enclosing attribute's name,
    // within the schema info for that attribute's parent tag name.
    final XmlAttribute attribute = PsiTreeUtil.getParentOfType(context, XmlAttribute.class);

    if (attribute == null) {
      return;
    }

    final XmlElementInfo elementInfo = PCFSchemaManager.getInstance(context.getProject()).getRemoteSchema().getElementInfo(attribute.getParent().getName());

    // Tags that the remote schema does not know are skipped without injection.
    if (elementInfo == null) {
      return;
    }

    final XmlAttributeDeclaration attributeDeclaration = elementInfo.getAttributeDeclaration(attribute.getName());

    // The data must be attached before inject, so that the injected Gosu can see its symbols and
    // expected type.
    if (isGosuAttribute(attributeDeclaration, attribute.getParent(), context.getProject())) {
      attachSymbolTableAndReturnType(context, attribute.getParent(), attributeDeclaration);

      inject(registrar, context);
    }
  }

  /**
   * Returns the return type name, or null when no type is set. The three injection keys are
   * cleared first, so an early return leaves no stale symbols, parents or type from an earlier
   * pass. The tag and attribute names are always written.
   */
  public static String attachSymbolTableAndReturnType(PsiElement holder, XmlTag xmlTag, XmlAttributeDeclaration<?> attribute) {
    try {
      if (holder != null) {
        holder.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, null);
        holder.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
        holder.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, null);
        holder.putCopyableUserData(TAG_NAME, xmlTag.getName());
        holder.putCopyableUserData(ATTRIBUTE_NAME, attribute.getAttributeName());
      }

      if (xmlTag == null || xmlTag.getContainingFile() == null) {  // getContainingFile() should never be null, but sometimes is.
        return null;
      }

      // typeRef values get only the cleared keys and the names, with no symbols and no return
      // type.
      if ("typeRef".equals(attribute.getSubType())) {
        return null;
      }

      SymbolTable symbolTable = new SymbolTable();

      // getOriginalFile is used so that a copy of the file shares the cache entry of the file it
      // was made from.
      final InjectedSymbolCache.InjectionFileCacheEntry injectionFileCacheEntry = getInjectionFileCacheEntry((XmlFile) xmlTag.getContainingFile().getOriginalFile());

      if (injectionFileCacheEntry == null) {
        throw new RuntimeException("this should not happen for " + xmlTag + " with containing file " + xmlTag.getContainingFile());
      }

      if (injectionFileCacheEntry.file == null) {
        // a null file is ignored here
        return null;  // abort quickly and quietly
      }

      // The tag's cache entry supplies the scope symbols and the wrapped element that the schema
      // providers are given.
      final InjectedSymbolCache.InjectionTagCacheEntry tagCache = injectionFileCacheEntry.injectionTagCache.getUnchecked(xmlTag);

      final PCFXmlAttributeDeclarationProxy pcfPropertyInfo = new PCFXmlAttributeDeclarationProxy(attribute, xmlTag.getProject());

      // Static expressions get no scope symbols, only those added by the declaration's providers
      // below. Under an iterator parent, an attribute that may not see the iterated symbol gets
      // the scope set that leaves it out.
      if (!pcfPropertyInfo.isStaticExpression()) {
        if (tagCache.hasIteratorParent && !pcfPropertyInfo.canAccessIteratedSymbol()) {
          symbolTable.addAllSymbols(tagCache.iteratorExcudedScopeSymbols.getSymbols());
        } else {
          symbolTable.addAllSymbols(tagCache.scopeSymbols.getSymbols());
        }
      }

      // Add special symbols provided by the attribute declaration.

      List<SymbolProvider> gosuExpressionArgs = pcfPropertyInfo.getGosuExpressionArgs();

      for (SymbolProvider pcfSymbolProvider : gosuExpressionArgs) {
        // Each provider is given the wrapped element and the file's source map. addSymbols skips
        // null lists and symbols with null names.
        List<ISymbol> symbols = pcfSymbolProvider.getSymbols(tagCache.wrappedElement, injectionFileCacheEntry.sourceMap);
        addSymbols(symbols, symbolTable, xmlTag);
      }

      holder.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbolTable);

      //
      // Parent programs
      //

      List<GosuPsiProgram> parents = new ArrayList<GosuPsiProgram>();
      String subType = attribute.getSubType();
      if ("staticLocationRef".equals(subType) ||
              "locationRef".equals(subType) ||
              "sharedSectionRef".equals(subType)) {
        // Location-style references get the PCF constructors program as their first parent, and
        // the file's code block program comes after it.
        parents.add(InjectedSymbolCache.getInstance(xmlTag.getProject()).getPcfConstructorsProgramm(xmlTag));
      }
      GosuPsiProgram codeBlockProgram = injectionFileCacheEntry.getCodeBlockProgram();
      if (codeBlockProgram != null) {
        parents.add(injectionFileCacheEntry.codeBlockProgram);
      }
      // PARENT_PROGRAMS stays null when neither parent applies.
      if (!parents.isEmpty()) {
        holder.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, parents);
      }

      //
      // Program return types
      //

      ExpressionTypeProvider gosuExpressionTypeProvider = pcfPropertyInfo.getGosuExpressionTypes();
      assert gosuExpressionTypeProvider != null;

      List<String> expressionTypes = gosuExpressionTypeProvider.getExpressionTypes(tagCache.wrappedElement, injectionFileCacheEntry.sourceMap);

      String typeName = null;
      // An empty list leaves no return type. A single entry is used as it is. Two or more collapse
      // to java.lang.Object; for example, two types "String" and "Integer" give
      // "java.lang.Object".
      if (!expressionTypes.isEmpty()) {
        typeName = expressionTypes.size() == 1
                ? expressionTypes.get(0)
                : "java.lang.Object";
        holder.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, InjectedReturnType.fromText(typeName));
      }

      return typeName;
    } catch (Exception e) {
      // Unignorable exceptions are rethrown first. Other exceptions are swallowed only when this
      // tag or one of its ancestors is commented out.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      if (isDisabled(xmlTag)) {
        // Injection is occurring on a commented-out node. Ignore any exceptions.
        return null;
      }
      throw e;
    }
  }

  /**
   * Walks up through the parent tags and returns true as soon as one is commented out. Reaching
   * past the root ends with false.
   */
  private static boolean isDisabled(XmlTag xmlTag) {
    if (xmlTag == null) {
      return false;
    }
    if (PCFPsiUtil.isCommented(xmlTag)) {
      return true;
    }
    else {
      return isDisabled(xmlTag.getParentTag());
    }
  }

  /**
   * Returns the cached entry for the file. When its fingerprint differs from the file's
   * modification stamp, the entry is invalidated and loaded again, so edits made after caching
   * give fresh symbols.
   */
  private static InjectedSymbolCache.InjectionFileCacheEntry getInjectionFileCacheEntry(XmlFile file) {
    final InjectedSymbolCache injectedSymbolCache = InjectedSymbolCache.getInstance(file.getProject());
    InjectedSymbolCache.InjectionFileCacheEntry injectionFileCacheEntry = injectedSymbolCache.injectionCache.getUnchecked(file);

    if (injectionFileCacheEntry.fingerprint != file.getModificationStamp()) {
      injectedSymbolCache.injectionCache.invalidate(file);
      injectionFileCacheEntry = injectedSymbolCache.injectionCache.getUnchecked(file);
    }

    return injectionFileCacheEntry;
  }

  private static void addSymbols(List<ISymbol> symbols, SymbolTable symbolTable, PsiElement xmlElement) {
    if (symbols == null) {
      return;
    }
    for (ISymbol symbol : symbols) {
      if (symbol == null || symbol.getName() == null) {
        continue;
      }
      // Each symbol is registered together with the element the caller passed in, which is the
      // attribute's tag.
      symbolTable.addSymbol(symbol.getName(), symbol.getTypeName(), xmlElement);
    }
  }

  @Override
  protected void injectToXmlText(XmlText jspText, MultiHostRegistrar registrar) {
    // Code block text gets only a symbol table. No return type or parent programs are set for it.
    jspText.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, PCFLanguageInjector.getCodeBlockSymbolTable(jspText.getParentTag()));
    inject(registrar, jspText);
  }

  /**
   * Builds a table holding the scope symbols of the tag that owns the Code block. Without a PCF
   * code generator the table is empty.
   */
  public static SymbolTable getCodeBlockSymbolTable(XmlTag codeTagOwnerTag) {
    try {
      SymbolTable symbolTable = new SymbolTable();

      final PCFIJCodeGenerator pcfCodeGenerator = getPcfCodeGenerator(codeTagOwnerTag.getProject());
      if (pcfCodeGenerator == null) {
        // Without a PCF code generator, return an empty symbol table.
        return symbolTable;
      }

      final InjectedSymbolCache.InjectionFileCacheEntry injectionFileCacheEntry = getInjectionFileCacheEntry((XmlFile) codeTagOwnerTag.getContainingFile().getOriginalFile());

      if (injectionFileCacheEntry == null) {
        throw new RuntimeException("this should not happen");
      }

      symbolTable.addAllSymbols(injectionFileCacheEntry.injectionTagCache.getUnchecked(codeTagOwnerTag).scopeSymbols.getSymbols());

      return symbolTable;
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      // Unlike attachSymbolTableAndReturnType, there is no exemption for commented-out tags: every
      // remaining exception is rethrown.
      throw e;
    }
  }

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!StudioUtilities.isInjectionAllowedForElement(context)) {
      return;
    }

    final VirtualFile virtualFile = getVirtualFile(context);

    if (virtualFile.getFileType() != PCFFileType.INSTANCE) {
      return;
    }

    if (!context.isValid()) {
      return;
    }

    // Only attribute values, and text directly under a tag named "Code", get injection. Any other
    // element of a PCF file is left alone.
    if (context instanceof XmlAttributeValue) {
      injectToXmlAttributeValue((XmlAttributeValue) context, registrar);
    } else if (context instanceof XmlText && "Code".equals(((XmlText) context).getParentTag().getName())) {
      injectToXmlText((XmlText) context, registrar);
    }
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Limits the host elements the platform offers this injector to these two types.
    return ImmutableList.<Class<? extends PsiElement>>of(
            XmlAttributeValue.class,
            XmlText.class);
  }

  /**
   * A null result means no PCF generator is registered. That turns off attribute injection and
   * leaves code block symbol tables empty.
   */
  public static PCFIJCodeGenerator getPcfCodeGenerator(Project project) {
    return CodegenProjectComponent.getInstance(project).getCodeGenerator(PCFIJCodeGenerator.class);
  }
}
