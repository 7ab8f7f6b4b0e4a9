/*
 * Lets a paste into a project directory create a new .pcf file from XML text on the clipboard.
 * getPcfId parses the clipboard text into a throwaway in-memory file and takes the id attribute of
 * the root's single child tag. isPasteEnabled uses that id only as a yes/no test, while
 * performPaste uses it as the new file's name. The file is created, filled and committed inside
 * one write command, then opened in an editor.
 */
package com.elnovio.studio.pcf.actions;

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
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.NotNull;

public class PCFFilePasteProvider implements PasteProvider {
  public boolean isPastePossible(@NotNull DataContext dataContext) {
    return true;
  }

  public boolean isPasteEnabled(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    IdeView ideView = LangDataKeys.IDE_VIEW.getData(dataContext);
    // Needs a project, a view with at least one directory and an id from the clipboard; the
    // clipboard is parsed again on every call.
    if (project == null || ideView == null || ideView.getDirectories().length == 0) {
      return false;
    }
    String id = getPcfId(project);
    return id != null;
  }

  public void performPaste(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    IdeView ideView = LangDataKeys.IDE_VIEW.getData(dataContext);
    if (project == null || ideView == null) {
      return;
    }

    final PsiDirectory directory = ideView.getOrChooseDirectory();
    if (directory == null) {
      return;
    }

    final String id = getPcfId(project);
    if (id == null) {
      return;
    }
    // Creating and editing PSI needs write access, which WriteCommandAction supplies as one named
    // command.
    new WriteCommandAction(project, "Paste PCF") {
      protected void run(@NotNull Result result) throws Throwable {
        final PsiFile file;
        try {
          file = directory.createFile(id + ".pcf");
        } catch (IncorrectOperationException e) {
          return;
        }
        final Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        if (document != null) {
          String text = (String) CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
          document.setText(text);
          // The clipboard is read a second time here; committing syncs the PSI tree with the new
          // text before the file is opened.
          PsiDocumentManager.getInstance(project).commitDocument(document);
        }
        new OpenFileDescriptor(project, file.getVirtualFile()).navigate(true);
      }
    }.execute();
  }

  private String getPcfId(Project project) {
    String text = (String) CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
    if (text == null) {
      return null;
    }
    XmlFileImpl pcfFile = (XmlFileImpl) PsiFileFactory.getInstance(project).createFileFromText("A.pcf", XMLLanguage.INSTANCE, text);
    final XmlTag rootTag = pcfFile.getRootTag();
    if (rootTag == null) {
      return null;
    }
    XmlTag[] subTags = rootTag.getSubTags();
    // Text whose root holds exactly one child such as <Page id="Foo"/> yields "Foo" and thus
    // Foo.pcf. Zero or several children, or a child without an id, give null.
    if (subTags.length != 1) {
      return null;
    }
    return subTags[0].getAttributeValue("id");
  }
}
