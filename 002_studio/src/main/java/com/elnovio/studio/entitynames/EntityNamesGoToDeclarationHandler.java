/*
 * Redirects go-to-declaration away from Gosu fields and properties that live in the injected bean
 * path file of an entity name. The target becomes the element the user invoked it on. When the
 * redirect leaves the target unchanged, the handler returns nothing, so the IDE's default
 * navigation runs.
 */
package com.elnovio.studio.entitynames;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;

import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiProperty;

import org.jetbrains.annotations.Nullable;

public class EntityNamesGoToDeclarationHandler implements GotoDeclarationHandler {
  @Nullable
  @Override
  public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor) {
    // Clearing ELEMENT_NAME_ACCEPTED keeps a declaration name under the caret from counting as a
    // target, so only referenced elements are resolved.
    int flags = TargetElementUtil.getInstance().getAllAccepted() & ~TargetElementUtil.ELEMENT_NAME_ACCEPTED;
    PsiElement initialTargetElement = TargetElementUtil.getInstance().findTargetElement(editor, flags, offset);
    if (initialTargetElement != null) {
      PsiElement element = initialTargetElement;
      element = InjectedElementEditor.getOriginalElement(element);
      element = handleInjectedSymbolNavigation(element, sourceElement);
      // force IDE to use the provided element for code navigation
      return initialTargetElement.equals(element) ? PsiElement.EMPTY_ARRAY : new PsiElement[]{element};
    }
    return PsiElement.EMPTY_ARRAY;
  }

  @Nullable
  @Override
  public String getActionText(DataContext context) {
    // Null leaves the default action text in place.
    return null;
  }

  private PsiElement handleInjectedSymbolNavigation(PsiElement element, PsiElement sourceElement) {
    PsiFile file = element.getContainingFile();
    if (file == null) {
      // Elements without a file or virtual file are returned unchanged, so navigation falls back
      // to the default target.
      return element;
    }
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) {
      return element;
    }
    // The file name and the LightVirtualFile check identify the in-memory file that holds injected
    // bean paths; fields and properties found there are replaced by the original of the element at
    // the caret.
    if ("entityNameInjectedBeanPaths.en".equals(file.getName()) && virtualFile instanceof LightVirtualFile &&
        (element instanceof GosuPsiField || element instanceof GosuPsiProperty)) {
      return InjectedElementEditor.getOriginalElement(sourceElement);
    }
    return element;
  }

}
