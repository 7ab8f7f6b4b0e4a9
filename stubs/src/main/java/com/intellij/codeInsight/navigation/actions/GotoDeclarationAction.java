// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.navigation.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;

import javax.swing.JOptionPane;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigate > Declaration: the element at the caret (in code injected there too) is asked of each
 * registered goto-declaration handler; without their targets, the reference at the caret (the
 * element's own or one that a registered reference contributor gives) is resolved. One target opens
 * at its place; of several, the one chosen.
 */
public class GotoDeclarationAction extends CodeInsightAction {
  public GotoDeclarationAction() {
    super("Declaration");
  }

  @Override
  protected void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement[] targets = file == null ? PsiElement.EMPTY_ARRAY : findTargets(project, editor, file, editor.getCaretModel().getOffset());
    if (targets.length == 0) {
      JOptionPane.showMessageDialog(WindowManager.getInstance().suggestParentWindow(project), "Cannot find declaration to go to", "Declaration", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    PsiElement target = targets[0];
    if (targets.length > 1) {
      List<String> names = new ArrayList<>();
      for (PsiElement t : targets) {
        PsiFile in = InjectedLanguageManager.getInstance(project).getTopLevelFile(t);
        String name = t instanceof PsiNamedElement && ((PsiNamedElement) t).getName() != null ? ((PsiNamedElement) t).getName() : t.toString();
        names.add(in == null || in.getVirtualFile() == null ? name : name + " (" + in.getVirtualFile().getPath() + ")");
      }
      Object chosen = JOptionPane.showInputDialog(WindowManager.getInstance().suggestParentWindow(project), "Choose Declaration", "Declaration",
                                                  JOptionPane.PLAIN_MESSAGE, null, names.toArray(), names.get(0));
      target = chosen == null ? null : targets[names.indexOf(chosen)];
    }
    if (target != null) navigate(project, target);
  }

  /** The targets of the handlers for the element at the offset of the file, else what the reference there resolves to. */
  public static PsiElement[] findTargets(Project project, Editor editor, PsiFile file, int offset) {
    PsiElement injected = InjectedLanguageManager.getInstance(project).findInjectedElementAt(file, offset);
    PsiElement source = injected != null ? injected : file.findElementAt(offset);
    if (source == null) return PsiElement.EMPTY_ARRAY;
    for (Object handler : Extensions.getRootArea().getExtensionPoint("com.intellij.gotoDeclarationHandler").getExtensions()) {
      PsiElement[] targets = ((GotoDeclarationHandler) handler).getGotoDeclarationTargets(source, offset, editor);
      if (targets != null && targets.length > 0) return targets;
    }
    PsiFile in = source.getContainingFile();
    int at = injected != null ? InjectedLanguageUtil.getDocumentWindow(injected).hostToInjected(offset) : offset;
    PsiReference reference = in.findReferenceAt(at);
    List<PsiElement> targets = new ArrayList<>();
    if (reference instanceof PsiPolyVariantReference) {
      for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) targets.add(result.getElement());
    } else if (reference != null && reference.resolve() != null) {
      targets.add(reference.resolve());
    }
    return targets.toArray(PsiElement.EMPTY_ARRAY);
  }

  /** Opens the target: a navigatable one navigates itself, else its file opens at its offset (of its host, for injected code). */
  public static void navigate(Project project, PsiElement target) {
    if (NavigationUtil.activateFileWithPsiElement(target)) return;
    PsiFile file = InjectedLanguageManager.getInstance(project).getTopLevelFile(target);
    if (file == null || file.getVirtualFile() == null) return;
    int offset = InjectedLanguageManager.getInstance(project).injectedToHost(target, target.getTextOffset());
    new OpenFileDescriptor(project, file.getVirtualFile(), offset).navigate(true);
  }
}
