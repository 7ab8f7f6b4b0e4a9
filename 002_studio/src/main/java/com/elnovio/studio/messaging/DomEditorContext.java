/*
 * Bundles an XML file with its project's DOM manager and the module that contains the file, so
 * that editors can change DOM elements inside one undoable write command and build mock elements
 * in that module. runWriteCommand runs the given action and then commits the file's document, so
 * PSI and DOM reflect the edit before the command finishes.
 */
package com.elnovio.studio.messaging;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;

import org.jetbrains.annotations.NotNull;

public class DomEditorContext {
  public final XmlFile file;
  public final DomManager domManager;
  public final Module module;

  public DomEditorContext(XmlFile file) {
    this.file = file;
    domManager = DomManager.getDomManager(file.getProject());
    // The module is null when the file belongs to no module, and createMock passes it on
    // unchanged.
    module = ModuleUtil.findModuleForPsiElement(file);
  }

  public void runWriteCommand(Runnable writeAction) {
    new WriteCommandAction(file.getProject(), "Edit", new PsiFile[]{file}) {
      @Override
      protected void run(@NotNull Result result) throws Throwable {
        writeAction.run();
        PsiDocumentManager docMgr = PsiDocumentManager.getInstance(file.getProject());
        Document doc = docMgr.getDocument(file);
        docMgr.commitDocument(doc);
      }
    }.execute();
  }

  public <T extends DomElement> T createMock(Class<T> clazz, boolean physical) {
    return domManager.createMockElement(clazz, module, physical);
  }
}
