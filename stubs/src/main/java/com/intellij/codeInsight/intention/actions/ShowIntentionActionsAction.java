// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.intention.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.QuickFix;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.util.ArrayList;
import java.util.List;

/**
 * Alt+Enter: a menu at the caret of the registered intentions available there and of the fixes of
 * the problems that the enabled local inspections of each one's language find there (in the file and
 * in the code injected at the caret); the chosen one runs in a command, in a write action where it asks for one.
 */
public class ShowIntentionActionsAction extends CodeInsightAction {
  public ShowIntentionActionsAction() {
    super("Show Intention Actions");
  }

  @Override
  protected void invoke(Project project, Editor editor, PsiFile file) {
    if (file == null) return;
    JPopupMenu menu = new JPopupMenu();
    addChoices(project, editor, file, menu);
    if (menu.getComponentCount() == 0) menu.add(new JMenuItem("No suggestions")).setEnabled(false);
    showUnderCaret(menu, editor);
  }

  /** Adds a menu item for each intention available at the caret and for each fix of a problem there. */
  private static void addChoices(Project project, Editor editor, PsiFile file, JPopupMenu menu) {
    for (Object o : Extensions.getRootArea().getExtensionPoint("com.intellij.intentionAction").getExtensions()) {
      IntentionAction intention = (IntentionAction) o;
      if (!intention.isAvailable(project, editor, file)) continue;
      menu.add(new JMenuItem(intention.getText())).addActionListener(ev -> run(project, intention.getText(), intention.startInWriteAction(),
          () -> intention.invoke(project, editor, file)));
    }
    for (ProblemDescriptor problem : problemsAt(project, file, editor.getCaretModel().getOffset())) {
      for (QuickFix fix : problem.getFixes() == null ? new QuickFix[0] : problem.getFixes()) {
        menu.add(new JMenuItem(fix.getName())).addActionListener(ev -> run(project, fix.getName(), true, () -> ((LocalQuickFix) fix).applyFix(project, problem)));
      }
    }
  }

  /** Runs the choice as a command, in a write action where it asks for one. */
  private static void run(Project project, String name, boolean inWriteAction, Runnable choice) {
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    CommandProcessor.getInstance().executeCommand(project, () -> {
      if (inWriteAction) ApplicationManager.getApplication().runWriteAction(choice);
      else choice.run();
    }, name, null);
  }

  /** The problems that the enabled local inspections of each one's language find at the offset: in the file, and in the code injected there. */
  public static List<ProblemDescriptor> problemsAt(Project project, PsiFile file, int offset) {
    List<PsiFile> files = new ArrayList<>();
    files.add(file);
    PsiElement injected = InjectedLanguageManager.getInstance(project).findInjectedElementAt(file, offset);
    if (injected != null) files.add(injected.getContainingFile());
    List<ProblemDescriptor> problems = new ArrayList<>();
    InspectionManager manager = InspectionManager.getInstance(project);
    InspectionProfile profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    for (PsiFile f : files) {
      for (LocalInspectionTool tool : LanguageExtensionPoint.<LocalInspectionTool>allForLanguage("com.intellij.localInspection", f.getLanguage())) {
        if (!profile.isToolEnabled(HighlightDisplayKey.find(tool.getShortName()))) continue;
        ProblemsHolder holder = new ProblemsHolder(manager, f, true);
        CompilerManager.visit(f, tool.buildVisitor(holder, true, new LocalInspectionToolSession(f, 0, f.getTextLength())));
        for (ProblemDescriptor problem : holder.getResults()) {
          TextRange range = new TextRange(problem.getStartElement().getTextRange().getStartOffset(), problem.getEndElement().getTextRange().getEndOffset());
          range = InjectedLanguageManager.getInstance(project).injectedToHost(problem.getStartElement(), range);
          if (range.getStartOffset() <= offset && offset <= range.getEndOffset()) problems.add(problem);
        }
      }
    }
    return problems;
  }
}
