/*
 * A menu action that creates a new entity-names file. update shows and enables it only when the
 * selected item's folder path ends in config/displaynames. actionPerformed resolves that folder,
 * its project and module, and asks NewEntityNameDialog for an entity. create then writes a
 * skeleton <name>.en XML file in one write command and fills its Entity root through the DOM. The
 * new file is selected in the IDE view when one is available.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entitynames.EntityNameIcons;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.util.UIUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;

public class NewEntityNameAction extends AnAction {

  public static final String ENTITY_NAME = EntityNamesBundle.message("EntityNameCreator.Entity_Name");

  public NewEntityNameAction() {
    super(ENTITY_NAME, ENTITY_NAME, EntityNameIcons.ENTITY_NAME);
  }

  public void actionPerformed(AnActionEvent e) {
    final VirtualFile entityNamesDir = FileUtil.getFolder(e.getData(PlatformDataKeys.VIRTUAL_FILE));
    Project project = e.getData(PlatformDataKeys.PROJECT);
    // Any missing piece ends the action quietly, with no file created.
    if (entityNamesDir == null || project == null) {
      return;
    }
    Module module = ModuleUtil.findModuleForFile(entityNamesDir, project);
    // module can be null but don't need to throw an exception here
    if (module == null) {
      return;
    }
    NewEntityNameDialog dialog = new NewEntityNameDialog(UIUtil.getFrame(null), entityNamesDir, module);
    dialog.setVisible(true);
    // Cancelling the dialog leaves nothing to create.
    if (!dialog.isOk()) {
      return;
    }
    final PsiFile psiFile = create(module, entityNamesDir, dialog.getEntityName());
    // Selection is best effort: with no IDE view in the context, the file is still created.
    if (psiFile != null) {
      IdeView view = LangDataKeys.IDE_VIEW.getData(e.getDataContext());
      if (view != null) {
        view.selectElement(psiFile);
      }
    }
  }

  public void update(final AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    boolean enabled = false;
    // Visibility and enablement follow the same check, so the action is hidden, not greyed out, in
    // other folders.
    if (selection != null) {
      selection = FileUtil.getFolder(selection);
      if (selection != null) {
        // todo: find a more appropriate way
        enabled = selection.getPath().endsWith("config/displaynames");
      }
    }
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

  /**
   * Runs inside a WriteCommandAction, so the file creation and the DOM edits happen in one write
   * command. executeSilently returns the result object that run sets.
   */
  private PsiFile create(final Module module, final VirtualFile dir, final String entityName) {
    Project project = module.getProject();
    WriteCommandAction<PsiFile> writeCommand = new WriteCommandAction<PsiFile>(project) {
      protected void run(Result<PsiFile> result) throws Throwable {
        // For entity Foo this creates Foo.en, the same name NewEntityNameDialog checks for an
        // existing file.
        VirtualFile file = dir.createChildData(this, entityName + "." + "en");

        // Create Document
        file.setBinaryContent("<?xml version=\"1.0\"?>\n<Entity />".getBytes());
        Document document = FileDocumentManager.getInstance().getDocument(file);
        XmlFile xmlFile = (XmlFile) PsiDocumentManager.getInstance(project).getPsiFile(document);
        DomManager manager = DomManager.getDomManager(project);
        Entity node = manager.getFileElement(xmlFile, Entity.class).getRootElement();
        node.getName().setValue(entityName);
        node.getColumns().ensureTagExists();
        node.addDisplayName();
        result.setResult(xmlFile);
      }
    };
    return writeCommand.executeSilently().getResultObject();
  }

}
