/*
 * Redirects go-to-declaration from Gosu code to PCF files. For the target found at the caret, the
 * handler first maps an injected element back to its host element. It then swaps in the PCF file
 * whose id matches the name, found through PCFFileIndex, in two cases: a method from the in-memory
 * pcfConstructors.gsp file, or a generated Gosu class reached from a .pcf file. When neither case
 * changes the target, it returns an empty array rather than the target itself. init registers an
 * equivalence check so that a PCF class and its constructor method in pcfConstructors.gsp count as
 * the same reference.
 */
package com.elnovio.studio.pcf.search;

import com.elnovio.studio.pcf.PCFFileIndex;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.testFramework.LightVirtualFile;

import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiReferenceExpressionImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class PCFGotoDeclarationHandler implements GotoDeclarationHandler {

  /**
   * The checker tests both argument orders, because a reference comparison may pass the class or
   * the method first.
   */
  public static void init() {
    GosuPsiReferenceExpressionImpl.setAdditionalEquivalenceChecker(
      (e1, e2) -> isConstructorForPcfClass(e1, e2) ||  isConstructorForPcfClass(e2, e1));
  }

  /**
   * True only when element1 is a Gosu class, element2 is a Gosu method in a file named
   * pcfConstructors.gsp, and both have the same non-null name; for example, a class Foo and a
   * method Foo in that file match.
   */
  private static boolean isConstructorForPcfClass(PsiElement element1, PsiElement element2) {
    return element1 instanceof GosuPsiClass &&
      element2 instanceof GosuPsiMethod &&
      "pcfConstructors.gsp".equals(element2.getContainingFile().getName()) &&
      ((PsiNamedElement)element1).getName() != null &&
      Objects.equals(((PsiNamedElement)element1).getName(), ((PsiNamedElement)element2).getName());
  }

  @Nullable
  @Override
  public PsiElement[] getGotoDeclarationTargets( @Nullable PsiElement sourceElement,
                                                 int offset,
                                                 Editor editor ) {
    int flags = TargetElementUtil.getInstance().getAllAccepted() & ~2;
    PsiElement initialTargetElement = TargetElementUtil.getInstance().findTargetElement( editor, flags, offset );
    if (initialTargetElement != null) {
      PsiElement element = initialTargetElement;
      //## Finding the original element implemented for injection
      element = InjectedElementEditor.getOriginalElement(element);
      element = handlePCFConstructorsNavigation(element);
      element = handlePCFGosuPsiClassNavigation(element, sourceElement);
      // An empty array when the target is unchanged leaves navigation to the platform's other
      // handlers; only a redirected target is returned.
      return initialTargetElement.equals(element) ? new PsiElement[0] : new PsiElement[] {element};
    }
    return new PsiElement[0];
  }

  @Nullable
  @Override
  public String getActionText(DataContext context) {
    return null;
  }

  /**
   * Only methods in a pcfConstructors.gsp backed by a LightVirtualFile are redirected, with the
   * method name used as the PCF id; elements with no containing file or no virtual file pass
   * through unchanged.
   */
  private PsiElement handlePCFConstructorsNavigation(PsiElement element) {
    PsiFile containingFile = element.getContainingFile();
    if( containingFile == null ) {
      return element;
    }
    VirtualFile virtualFile = containingFile.getVirtualFile();
    if (virtualFile == null) {
      return element;
    }
    if ("pcfConstructors.gsp".equals(virtualFile.getName()) &&
      virtualFile instanceof LightVirtualFile && element instanceof GosuPsiMethod) {
      return getPCFPsiFileToNavigate(((GosuPsiMethod)element).getName(), element);
    }
    return element;
  }

  /**
   * A class is redirected only when navigation started in a file whose name ends in .pcf; every
   * other element is returned as it came in.
   */
  private PsiElement handlePCFGosuPsiClassNavigation(PsiElement element, PsiElement source) {
    if ((element instanceof GosuPsiClass)) {
      PsiFile sourceContainingFile = source.getContainingFile();
      if (sourceContainingFile == null) {
        return element;
      }
      if (sourceContainingFile.getName().endsWith(".pcf")) {
        return getPCFPsiFileToNavigate(((GosuPsiClass)element).getName(), element);
      }

    }
    return element;
  }

  private PsiElement getPCFPsiFileToNavigate(String pcfID, PsiElement element) {
    // A hand-written class stays the target. This check applies only to classes, so a constructor
    // method from pcfConstructors.gsp always goes on to the index lookup.
    if (element instanceof GosuPsiClass && !isGeneratedClass((GosuPsiClass)element)) {
      return element;
    }
    // If several PCF files share the id within the element's resolve scope, the first one in the
    // index's list is opened; with none, the element itself is returned.
    List<VirtualFile> files = PCFFileIndex.getInstance().getVirtualFiles(pcfID, element.getResolveScope());
    if (!files.isEmpty()) {
      Document document = FileDocumentManager.getInstance().getDocument(files.get(0));
      return PsiDocumentManager.getInstance(element.getProject()).getPsiFile(document);
    }
    return element;
  }

  private boolean isGeneratedClass(GosuPsiClass element) {
    GosuPsiModifierList modifiedList = element.getModifierList();
    // A class counts as generated when any of its annotations has the qualified name
    // javax.annotation.processing.Generated; a class with no modifier list counts as hand-written.
    return modifiedList != null && Arrays.stream(modifiedList.getAnnotations()).anyMatch(a -> "javax.annotation.processing.Generated".equals(a.getQualifiedName()));
  }

}
