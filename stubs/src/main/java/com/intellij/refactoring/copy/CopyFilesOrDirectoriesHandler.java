// Stand-in for the IDE platform's copying of files (not the real platform).
package com.intellij.refactoring.copy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.IncorrectOperationException;
import gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl;
import gw.lang.parser.impl.Lexer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Copies files into the folder that the user confirms, a single one under the new name given; in a write
 * action, a copied Gosu class takes the name of its file and the package of its folder, and each copy is
 * then updated by the first registered added-file processor that can process it.
 */
public class CopyFilesOrDirectoriesHandler {
  public static void copy(Project project, VirtualFile[] files, VirtualFile folder) {
    JTextField name = new JTextField(files.length == 1 ? files[0].getName() : "", 30);
    name.setEnabled(files.length == 1);
    JTextField to = new JTextField(folder.getPath(), 30);
    JPanel panel = new JPanel(new GridLayout(4, 1, 0, 2));
    panel.add(new JLabel("New name:"));
    panel.add(name);
    panel.add(new JLabel("To directory:"));
    panel.add(to);
    int answer = JOptionPane.showConfirmDialog(WindowManager.getInstance().suggestParentWindow(project), panel, "Copy", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (answer != JOptionPane.OK_OPTION) return;
    VirtualFile target = LocalFileSystem.getInstance().findFileByPath(to.getText().trim());
    if (target == null || !target.isDirectory()) {
      Messages.showErrorDialog(project, "No directory " + to.getText().trim(), "Copy");
      return;
    }
    PsiManager manager = PsiManager.getInstance(project);
    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        for (VirtualFile file : files) {
          VirtualFile created = file.copy(CopyFilesOrDirectoriesHandler.class, target, files.length == 1 ? name.getText().trim() : file.getName());
          if (GosuPsiProgramFileImpl.CLASS_EXTENSIONS.contains(created.getExtension())) renameClass(project, file.getNameWithoutExtension(), created);
          PsiFile copy = manager.findFile(created);
          for (UpdateAddedFileProcessor processor : UpdateAddedFileProcessor.EP_NAME.getExtensions()) {
            if (!processor.canProcessElement(copy)) continue;
            processor.update(copy, manager.findFile(file));
            break;
          }
        }
      }
      catch (IOException | IncorrectOperationException e) {
        Messages.showErrorDialog(project, e.getMessage(), "Copy");
      }
    });
  }

  /** Writes the package of the copy's folder in its package statement and the copy's name for each name token of the class copied. */
  private static void renameClass(Project project, String oldName, VirtualFile copy) throws IOException {
    String text = new String(copy.contentsToByteArray(), StandardCharsets.UTF_8);
    List<Lexer.Token> tokens = Lexer.tokenize(text);
    // the package statement's name: the identifiers and dots after package on its line, none where it names none
    int end = tokens.get(0).is("package") ? 0 : -1;
    while (end >= 0 && tokens.get(end + 1).line == tokens.get(0).line && (tokens.get(end + 1).kind == Lexer.Kind.IDENT || tokens.get(end + 1).is("."))) end++;
    StringBuilder renamed = new StringBuilder(text);
    for (int i = tokens.size() - 1; i > end; i--) {
      Lexer.Token t = tokens.get(i);
      if (t.kind == Lexer.Kind.IDENT && t.text.equals(oldName)) renamed.replace(t.start, t.end, copy.getNameWithoutExtension());
    }
    VirtualFile root = ProjectRootManager.getInstance(project).getFileIndex().getSourceRootForFile(copy);
    if (end >= 0 && root != null) renamed.replace(tokens.get(0).end, tokens.get(end).end, " " + VfsUtilCore.getRelativePath(copy.getParent(), root, '.'));
    copy.setBinaryContent(renamed.toString().getBytes(StandardCharsets.UTF_8));
  }
}
