// Stand-in for the IDE platform's smart pointers (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class SmartPointerManager {
  public static SmartPointerManager getInstance(Project project) {
    return new SmartPointerManager() {
      public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) { return createSmartPsiElementPointer(element, null); }
      public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element, PsiFile containingFile) {
        return new SmartPsiElementPointer<E>() {
          // Keeps the element itself even once it is invalid, where the platform's pointer
          // re-finds it after changes or gives null.
          public E getElement() { return element; }
          public PsiFile getContainingFile() { return element.getContainingFile(); }
          public Project getProject() { return project; }
          public VirtualFile getVirtualFile() { PsiFile f = getContainingFile(); return f == null ? null : f.getVirtualFile(); }
        };
      }
      public void removePointer(SmartPsiElementPointer pointer) { }
    };
  }
  public abstract <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element);
  public abstract <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element, PsiFile containingFile);
  public abstract void removePointer(SmartPsiElementPointer pointer);
}
