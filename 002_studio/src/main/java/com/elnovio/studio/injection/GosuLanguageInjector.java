/*
 * Registers Gosu as the injected language over the value range of PSI host elements, and gives
 * subclasses hooks for XML attribute values and XML text that by default cover the whole value. It
 * also finds the file behind an element, falling back to the original file for in-memory copies. A
 * static lookup returns the registered injector instance of an exact class.
 */
package com.elnovio.studio.injection;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.GosuProgramLanguage;

import org.jetbrains.annotations.NotNull;

/**
 * Injects the Gosu language into injection host elements.
 */
public abstract class GosuLanguageInjector implements MultiHostInjector
{

  /**
   * The context must be a PsiLanguageInjectionHost or the cast fails; Gosu covers the
   * manipulator's value range with no prefix or suffix.
   */
  protected void inject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    registrar
            .startInjecting(GosuProgramLanguage.INSTANCE)
            .addPlace(null, null, (PsiLanguageInjectionHost) context, ElementManipulators.getValueTextRange(context))
            .doneInjecting();
  }

  /**
   * Injects Gosu over the whole attribute value; subclasses narrow or extend this.
   */
  protected void injectToXmlAttributeValue(XmlAttributeValue context, MultiHostRegistrar registrar) {
    inject(registrar, context);
  }

  /**
   * Injects Gosu over the whole text; subclasses narrow or extend this.
   */
  protected void injectToXmlText(XmlText context, MultiHostRegistrar registrar) {
    inject(registrar, context);
  }

  protected static VirtualFile getVirtualFile(PsiElement context) {
    PsiFile psiFile = context.getContainingFile();
    VirtualFile file = psiFile.getVirtualFile();

    // Non-physical PSI copies have no virtual file of their own, so the original file's virtual
    // file is used instead; the result can still be null.
    return file != null ? file : psiFile.getOriginalFile().getVirtualFile();
  }

  public static <I extends GosuLanguageInjector> I getInstance(Class<I> injectorClass, Project project) {
    @SuppressWarnings("unchecked")
    MultiHostInjector[] extensions = MultiHostInjector.MULTIHOST_INJECTOR_EP_NAME.getExtensions(project);
    for (MultiHostInjector extension : extensions) {
      // Only an exact class match counts, so asking for a superclass will not return a registered
      // subclass instance.
      if (extension.getClass().equals(injectorClass)) {
        return (I) extension;
      }
    }
    // Null means no injector of exactly that class is registered for the project.
    return null;

  }
}
