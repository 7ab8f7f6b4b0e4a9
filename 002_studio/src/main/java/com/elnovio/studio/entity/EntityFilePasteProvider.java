/*
 * Lets the user paste XML metadata text from the clipboard into a project directory as a new file.
 * isPasteEnabled parses the trimmed clipboard text and enables the paste only when the root tag is
 * one of the known metadata kinds. performPaste parses the text again and takes the file name from
 * that kind's name attribute and the extension from the kind. It then creates, fills and opens the
 * file inside one write command, so the paste can be undone as a single step.
 */
package com.elnovio.studio.entity;

import com.intellij.ide.IdeView;
import com.intellij.ide.PasteProvider;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.NotNull;

public class EntityFilePasteProvider implements PasteProvider {
  /**
   * Always true, so the paste action is offered here and the real decision is left to
   * isPasteEnabled.
   */
  public boolean isPastePossible(@NotNull final DataContext dataContext) {
    return true;
  }

  public boolean isPasteEnabled(@NotNull final DataContext dataContext) {
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    // Without a project, or with no directory in the view, there is nowhere to create the file.
    if (project == null || view == null || view.getDirectories().length == 0) {
      return false;
    }

    final String text = getText();
    if (text == null) {
      return false;
    }
    // The name A.xml only lets the XML parser run on the text; no file is written here.
    XmlFile file = (XmlFile)PsiFileFactory.getInstance(project).createFileFromText("A.xml", XMLLanguage.INSTANCE, text);
    if (file == null) {
      return false;
    }
    XmlTag rootTag = file.getRootTag();
    if (rootTag == null) {
      return false;
    }
    // Only the root tag name is checked here, not whether the attribute is present; performPaste
    // drops the paste when it is missing.
    String name = getNameAttribute(rootTag.getName());
    if (name == null) {
      return false;
    }

    return true;
  }

  public void performPaste(@NotNull final DataContext dataContext) {
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    if (project == null || view == null) {
      return;
    }
    final String text = getText();
    if (text == null) {
      return;
    }

    XmlFile file = (XmlFile)PsiFileFactory.getInstance(project).createFileFromText("A.xml", XMLLanguage.INSTANCE, text);

    // May ask the user to choose when the view has several directories; null means none was
    // chosen.
    final PsiDirectory targetDir = view.getOrChooseDirectory();
    if (targetDir == null) {
      return;
    }

    // Example: a root tag <typelist name="Color"> gives attribute name, extension tti and file
    // name Color.tti.
    final XmlTag rootTag = file.getRootTag();
    String rootTagName = rootTag.getName();
    final String ext = getExtension(rootTagName);
    String name = getNameAttribute(rootTagName);
    final String fileName = rootTag.getAttributeValue(name);
    if (fileName == null || ext == null) {
      return;
    }
    new WriteCommandAction(project, "Paste file '" + fileName + "'") {
      @Override
      protected void run(@NotNull Result result) throws Throwable {
        PsiFile newfile;
        try {
          // If creation fails with IncorrectOperationException, the command ends quietly and
          // nothing is pasted.
          newfile = targetDir.createFile(fileName + "." + ext);
        }
        catch (IncorrectOperationException e) {
          return;
        }
        // The pasted text goes in through the document, and committing it brings the PSI up to
        // date; if no document is available, the file stays empty but is still opened.
        Document document = PsiDocumentManager.getInstance(project).getDocument(newfile);
        if (document != null) {
          document.setText(text);
          PsiDocumentManager.getInstance(project).commitDocument(document);
        }
        // navigate(true) opens the new file and gives it focus.
        new OpenFileDescriptor(project, newfile.getVirtualFile()).navigate(true);
      }
    }.execute();
  }

  /**
   * The trimmed text is both parsed and written to the new file; the result is null when the
   * clipboard has no string content.
   */
  private String getText() {
    String text = (String)CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
    if (text != null) {
      text = text.trim();
    }
    return text;
  }

  /**
   * Maps a root tag name to the attribute whose value becomes the new file's name; null marks a
   * tag that cannot be pasted, which disables the paste.
   */
  private String getNameAttribute(String rootTagName) {
    switch (rootTagName) {
      case "delegate":
      case "typelist":
      case "internaltypelistextension":
      case "typelistextension":
        return "name";
      case "entity":
      case "nonPersistentEntity":
      case "subtype":
      case "viewEntity":
        return "entity";
      case "extension":
      case "internalExtension":
      case "viewEntityExtension":
        return "entityName";
      default:
        return null;
    }
  }

  /**
   * Maps a root tag name to the file extension; extension and viewEntityExtension share etx, and
   * delegate shares eti with the entity kinds.
   */
  private String getExtension(String rootTagName) {
    switch (rootTagName) {
      case "delegate":
      case "entity":
      case "nonPersistentEntity":
      case "subtype":
      case "viewEntity":
        return "eti";
      case "extension":
        return "etx";
      case "typelist":
        return "tti";
      case "typelistextension":
        return "ttx";
      case "internalExtension":
        return "eix";
      case "internaltypelistextension":
        return "tix";
      case "viewEntityExtension":
        return "etx";
      default:
        return null;
    }
  }
}
