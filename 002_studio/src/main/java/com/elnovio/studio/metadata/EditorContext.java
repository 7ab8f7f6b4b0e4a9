/*
 * Gathers what metadata-editor code needs about one open editor: its schema, its owning
 * MetadataEditor and a replaceable add-action contributor. The other accessors derive their values
 * on demand from the editor's virtual file and project through the document, PSI, module and
 * message-bus services, without caching. xmlFile is the shared route to the parsed XML, and
 * getModule and XmlFileSupplier both go through it.
 */
package com.elnovio.studio.metadata;

import com.google.common.base.Supplier;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.actions.AddActionContributor;
import com.elnovio.studio.metadata.ui.actions.XsdBasedAddActionContributor;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EditorContext {

  public final Schema schema;
  public final MetadataEditor metadataEditor;
  /**
   * Public and mutable so callers can replace how add actions are offered; it starts as the
   * XSD-based contributor.
   */
  public AddActionContributor addActionContributor = new XsdBasedAddActionContributor();

  public EditorContext(Schema schema, MetadataEditor metadataEditor) {
    this.schema = schema;
    this.metadataEditor = metadataEditor;
  }

  public VirtualFile getVirtualFile() {
    return metadataEditor.file;
  }

  public Project getProject() {
    return metadataEditor.project;
  }

  public ValidationErrors getValidationErrors() {
    return metadataEditor.mainPanel.validationErrorsComponent.getValidationErrors();
  }

  public Document findDocument() {
    return FileDocumentManager.getInstance().getDocument(getVirtualFile());
  }

  public String getEntityNameByFile() {
    return MDUtil.getEntityNameByFileName(getVirtualFile());
  }

  /**
   * The files that define this editor's entity, or its typelist in a typelist editor.
   */
  public Collection<VirtualFile> getEntitySourceFiles() {
    String entityName = MDUtil.getEntityNameByFileName(getVirtualFile());
    // Typelist files are resolved within the file's module, while other files search the whole
    // project; both use the entity name taken from the file name.
    if (MDUtil.isTypelistFile(getVirtualFile())) {
      return MDUtil.getTypelistSourceFiles(getModule(), entityName);
    }
    return MDUtil.getEntitySourceFiles(getProject(), entityName);
  }

  public MDBus bus() {
    return MDBus.get(metadataEditor.project);
  }

  public Module getModule() {
    // Goes through xmlFile, so if the file is no longer XML this also schedules the editor to
    // close and looks up the module of the placeholder file.
    return ModuleUtil.findModuleForPsiElement(xmlFile());
  }

  //return selection from the tree panel.
  //return an empty list if tree is unavailable
  public List<XmlTag> getTreeSelection() {
    MainPanel mainPanel = metadataEditor.mainPanel;
    return (mainPanel != null) ? MDUIUtils.getSelectedTreeNodes(mainPanel.getTree().getTree()) : Collections.<XmlTag>emptyList();
  }

  public XmlFile xmlFile() {
    VirtualFile virtualFile = getVirtualFile();
    final Project project = getProject();
    PsiFile file = PsiManager.getInstance(project).findFile(virtualFile);
    if ((file != null) && (file instanceof XmlFile)) {
      return (XmlFile) file;
    } else {
      // When the PSI file is missing or not XML, the editor tab is closed later on the event
      // thread, and a throwaway XML file holding <empty/>, tied to the same virtual file, is
      // returned so callers never receive null.
      ApplicationManager.getApplication().invokeLater(() -> FileEditorManager.getInstance(project).closeFile(virtualFile));
      return (XmlFile) PsiFileFactory.getInstance(project).createFileFromText("", XMLLanguage.INSTANCE, "<empty/>", true, true, false, virtualFile);
    }
  }

  /**
   * As an inner class, each get call resolves the XML file again from this context instead of
   * keeping one captured at creation.
   */
  public class XmlFileSupplier implements Supplier<XmlFile> {
    @Override
    public XmlFile get() {
      return xmlFile();
    }
  }

  public boolean readOnly() {
    return !findDocument().isWritable();
  }
}
