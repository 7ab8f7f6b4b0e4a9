// Stand-in for the IDE platform's code completion (not the real platform).
package com.intellij.codeInsight.completion.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Code > Completion (Ctrl+Space): the contributors registered for the file's language give the
 * variants at the caret, those that start with the word typed before it are listed under the caret,
 * and the one chosen (Enter or a double click) replaces that word.
 */
public class CodeCompletionAction extends CodeInsightAction {
  public CodeCompletionAction() {
    super("Basic Completion");
  }

  @Override
  protected void invoke(Project project, Editor editor, PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    List<String> variants = file == null ? new ArrayList<>() : variants(editor, file, offset);
    if (variants.isEmpty()) return;
    JList<String> list = new JList<>(variants.toArray(new String[0]));
    list.setSelectedIndex(0);
    JPopupMenu popup = new JPopupMenu();
    popup.add(new JScrollPane(list));
    Runnable choose = () -> {
      popup.setVisible(false);
      String prefix = prefix(editor.getDocument().getText(), offset);
      WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().replaceString(offset - prefix.length(), offset, list.getSelectedValue()));
      editor.getCaretModel().moveToOffset(offset - prefix.length() + list.getSelectedValue().length());
    };
    list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "choose");
    list.getActionMap().put("choose", new AbstractAction() {
      public void actionPerformed(ActionEvent ev) {
        choose.run();
      }
    });
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent ev) {
        if (ev.getClickCount() == 2) choose.run();
      }
    });
    showUnderCaret(popup, editor);
    list.requestFocusInWindow();
  }

  /** The lookup strings that the registered contributors give at the offset and that start with the word before it. */
  private static List<String> variants(Editor editor, PsiFile file, int offset) {
    PsiElement position = file.findElementAt(offset);
    if (offset > 0 && (position == null || position instanceof PsiWhiteSpace || position.getTextRange().getStartOffset() == offset)) position = file.findElementAt(offset - 1);
    List<String> variants = new ArrayList<>();
    if (position == null) return variants;
    String prefix = prefix(file.getText(), offset);
    CompletionParameters parameters = new CompletionParameters(position, file, CompletionType.BASIC, offset, editor);
    CompletionResultSet result = new CompletionResultSet(prefix) {
      public void addElement(LookupElement element) {
        if (element.getLookupString().startsWith(prefix) && !variants.contains(element.getLookupString())) variants.add(element.getLookupString());
      }
    };
    for (CompletionContributor contributor : LanguageExtensionPoint.<CompletionContributor>allForLanguage("com.intellij.completion.contributor", file.getLanguage())) contributor.fillCompletionVariants(parameters, result);
    return variants;
  }

  /** The word (letters, digits, '_' and '-') that ends at the offset. */
  private static String prefix(String text, int offset) {
    int start = offset;
    while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_' || text.charAt(start - 1) == '-')) start--;
    return text.substring(start, offset);
  }
}
