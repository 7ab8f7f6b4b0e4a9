/*
 * Injects Gosu into entity-name files, in the text of DisplayName tags and in the values of
 * beanPath and sortBeanPath attributes. Before each injection it stores, as copyable user data on
 * the host element, the context the Gosu side reads. That context is a symbol table of entity
 * types for bean paths, an expected Bean return type for display-name bean paths, or a generated
 * parent program for display-name text. Both attach helpers get this data from
 * EntityNamesLanguageInjectorCache, keyed by the original file, and both return null on every
 * path.
 */
package com.elnovio.studio.entitynames.filetype;

import com.google.common.collect.ImmutableList;
import gw.gosu.ij.psi.CommonTypes;
import com.elnovio.studio.injection.GosuLanguageInjector;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EntityNamesLanguageInjector extends GosuLanguageInjector {

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!StudioUtilities.isInjectionAllowedForElement(context)) {
      return;
    }

    // getVirtualFile is inherited. The type check compares identity with the single file-type
    // instance, so other XML files are left alone.
    VirtualFile f = getVirtualFile(context);
    if (f.getFileType() != EntityNameFileType.INSTANCE) {
      return;
    }

    // Text is only injected when its nearest enclosing tag is DisplayName; the tag itself is
    // passed as the element whose file gives the cached program.
    if (context instanceof XmlText) {
      XmlTag tag = PsiTreeUtil.getParentOfType(context, XmlTag.class);
      if (tag != null && tag.getName().equals("DisplayName")) {
        attachSymbolTableForDisplayName(context, tag);
        inject(registrar, context);
      }
    } else if (context instanceof XmlAttributeValue) {
      XmlAttribute a = PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
      if (a == null) {
        return;
      }
      boolean beanPath = "beanPath".equals(a.getName());
      // sortBeanPath gets the symbol table but never a return type.
      if (beanPath || "sortBeanPath".equals(a.getName())) {
        // a.getParent() is the Column tag. A Bean return type is required only for a beanPath
        // whose Column has displayName exactly "true", so such a path must evaluate to a bean.
        attachSymbolTableForAttribute(context, a.getParent(), beanPath && "true".equals(a.getParent().getAttributeValue("displayName")));
        inject(registrar, context);
      }
    }
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only these two element kinds reach getLanguagesToInject, matching its two branches.
    return ImmutableList.of(XmlAttributeValue.class, XmlText.class);
  }

  public static String attachSymbolTableForAttribute(PsiElement hostXmlAttributeElement, PsiElement programElement, boolean includeReturnType) {
    if (hostXmlAttributeElement != null) {
      // Existing data is cleared first, so a stale symbol table, parent list or return type does
      // not survive when the program element is missing or invalid.
      hostXmlAttributeElement.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
      hostXmlAttributeElement.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, null);
      hostXmlAttributeElement.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, null);
    }
    if (programElement == null || !programElement.isValid()) {
      return null;
    }
    // Uses the original file so that copies of the PSI share one cache entry; the table may be
    // null when the cache could not build it.
    hostXmlAttributeElement.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, EntityNamesLanguageInjectorCache.getBeanPathSymbolTable(programElement.getContainingFile().getOriginalFile()));
    if (includeReturnType ) {
      hostXmlAttributeElement.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, InjectedReturnType.fromType(CommonTypes.Bean(programElement)));
    }
    return null;
  }

  /**
   * Attaches the generated column program as the parent program of display-name text, so the text
   * can refer to the variables declared for each column.
   */
  public static String attachSymbolTableForDisplayName(PsiElement hostXmlTextElement, PsiElement programElement) {
    if (hostXmlTextElement != null) {
      hostXmlTextElement.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
      hostXmlTextElement.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, null);
    }
    if (programElement == null || !programElement.isValid()) {
      return null;
    }
    GosuPsiProgram parentProgram = EntityNamesLanguageInjectorCache.getDisplayNameSymbolProgram(programElement.getContainingFile().getOriginalFile());
    if (parentProgram != null) {
      // PARENT_PROGRAMS holds a list, so the single program is wrapped; a null program leaves the
      // key cleared.
      hostXmlTextElement.putCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS, Collections.singletonList(parentProgram));
    }
    return null;
  }

}
