/*
 * IDE action that creates a .wsc file whose root is an empty webservice-collection element and
 * opens it in an editor. update shows and enables the action only when the selection lies under a
 * source root named gsrc. actionPerformed resolves the folder from the selection, prompts for a
 * name checked against the folder's existing .wsc files, then writes the file and its XML inside a
 * write action before opening it.
 */
package com.elnovio.studio.wsc;

import com.elnovio.studio.util.BaseValidator;
import com.elnovio.studio.util.FileUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.util.PathUtil;

import gw.gosu.ij.util.GosuModuleUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class NewWSCFileAction extends AnAction {

  protected final static Logger LOG = Logger.getInstance(NewWSCFileAction.class);


  public NewWSCFileAction() {
    super(WSCBundle.message("NewWSCAction.Title"),
        WSCBundle.message("NewWSCAction.Description"), WSCIcons.WEBSERVICE_FOLDER);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    VirtualFile file = createWSC(FileUtil.getFolder(selection), e);
    if (file != null) {
      FileEditorManager.getInstance(e.getProject()).openFile(file, true);
    }

  }

  protected VirtualFile createWSC(final VirtualFile dir, AnActionEvent e) {
    final Project project = e.getProject();
    // Names are collected once before the dialog opens, so the duplicate check uses the folder's
    // contents as of that moment.
    Set<String> wscs = existingWscNames(dir.getChildren());
    String name = Messages.showInputDialog(project,
        WSCBundle.message("NewWSCAction.Promt"),
        WSCBundle.message("NewWSCAction.Dialog.Title"),
        Messages.getQuestionIcon(),
        null,
        new BaseValidator() {
          @Override
          protected void validate(String input) {
            // Names with whitespace or characters not allowed in a file name are rejected; the
            // duplicate check lowercases the input, so "Foo" clashes with an existing foo.wsc.
            if (StringUtil.containsWhitespaces(input) || !PathUtil.isValidFileName(input)) {
              message = WSCBundle.message("NewWSCAction.Error.InvalidName", input);
            } else if (wscs.contains(input.toLowerCase())) {
              message = WSCBundle.message("NewWSCAction.Error.DuplicateName", input);
            }
          }
        });

    // A null name means the dialog was cancelled, and no file is created.
    if (name != null) {
      // The file name is lowercased, so input "Orders" creates orders.wsc.
      name = name.toLowerCase();
      final String filename = name + "." + "wsc";
      // Creating the file and setting its text happen inside a write action, which the IDE
      // requires for file and document changes; an IOException is wrapped in a RuntimeException.
      return ApplicationManager.getApplication().runWriteAction(new Computable<VirtualFile>() {
        @Override
        public VirtualFile compute() {
          try {
            VirtualFile file = dir.createChildData(this, filename);
            Document document = FileDocumentManager.getInstance().getDocument(file);
            document.setText("<?xml version=\"1.0\"?>\n" +
                "<webservice-collection xmlns=\"http://elnovio.com/config/webservicecollection\"/>");
            // Saving and committing put the new content on disk and into the PSI before the caller
            // opens the file.
            FileDocumentManager.getInstance().saveDocument(document);
            PsiDocumentManager.getInstance(project).commitAllDocuments();
            return file;
          } catch (IOException ex) {
            throw new RuntimeException(ex);
          }
        }
      });
    } else {
      return null;
    }
  }

  private Set<String> existingWscNames(VirtualFile[] children) {
    // Only files with the wsc extension count, recorded without the extension and with their case
    // kept.
    Set<String> names = new HashSet<String>(children.length);
    for (VirtualFile file : children) {
      if ("wsc".equals(file.getExtension())) {
        names.add(file.getNameWithoutExtension());
      }
    }
    return names;
  }

  @Override
  public void update(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Presentation presentation = e.getPresentation();

    boolean enabled = false;
    if (selection != null) {
      VirtualFile sourceRoot = GosuModuleUtil.findSourceRoot(selection, e.getProject());
      // With no selection, no source root, or a root with another name, the action is hidden.
      enabled = sourceRoot != null && "gsrc".equals(sourceRoot.getName());
    }

    presentation.setEnabledAndVisible(enabled);
  }

}
