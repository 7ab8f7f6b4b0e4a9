// Stand-in for the application platform's metadata editor panel (not the real platform).
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrorsComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor panel of one file; subclasses lay it out in createUI, which the constructor calls.
 */
public abstract class MetadataEditorComponent extends JPanel implements Disposable {
  protected final Project myProject;
  protected final VirtualFile myFile;
  protected final Document myDocument;
  protected final MetadataEditor myMetadataEditor;
  protected final ValidationErrorsComponent myValidationErrorsComponent;
  protected TextViewer myTextViewer;

  protected MetadataEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    myProject = project;
    myFile = file;
    myDocument = FileDocumentManager.getInstance().getDocument(file);
    myMetadataEditor = metadataEditor;
    myValidationErrorsComponent = new ValidationErrorsComponent();
    createUI();
  }

  protected abstract void createUI();

  public JComponent getValidationErrorsComponent() {
    return myValidationErrorsComponent;
  }

  public void navigateTo(XmlTag xmlTag) {
  }

  public void dispose() {
    if (myTextViewer != null) myTextViewer.dispose();
  }
}
