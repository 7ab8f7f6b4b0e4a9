// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;

public class TargetElementUtil {
  public static final int REFERENCED_ELEMENT_ACCEPTED = 0x01;
  public static final int ELEMENT_NAME_ACCEPTED = 0x02;
  public static final int LOOKUP_ITEM_ACCEPTED = 0x08;

  private static final TargetElementUtil INSTANCE = new TargetElementUtil();

  public static TargetElementUtil getInstance() {
    return INSTANCE;
  }

  public int getAllAccepted() {
    return REFERENCED_ELEMENT_ACCEPTED | ELEMENT_NAME_ACCEPTED | LOOKUP_ITEM_ACCEPTED;
  }

  public PsiElement findTargetElement(Editor editor, int flags, int offset) {
    if (editor == null || editor.getProject() == null) {
      return null;
    }
    PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    if (file == null) {
      return null;
    }
    PsiReference reference = file.findReferenceAt(offset);
    // as the host: at code injected into the file, the reference of the injected code there
    PsiElement injected = reference == null ? InjectedLanguageManager.getInstance(editor.getProject()).findInjectedElementAt(file, offset) : null;
    if (injected != null) reference = injected.getContainingFile().findReferenceAt(InjectedLanguageUtil.getDocumentWindow(injected).hostToInjected(offset));
    if ((flags & REFERENCED_ELEMENT_ACCEPTED) != 0 && reference != null) {
      return reference.resolve();
    }
    // Only references are handled: unlike the IDE, this stub gives null for a declared name at the
    // offset even with ELEMENT_NAME_ACCEPTED.
    return null;
  }
}
