/*
 * Provides the file editor for entity-name XML, built on BetterDomFileEditor with an
 * EntityNamesEditor as its component. The component factory loads the file's DOM root as an
 * Entity. The background highlighter is built around this editor, and its errors come back through
 * applyBackgroundHighlighting to the component. navigateTo redirects an offset in the XML into the
 * Gosu editor of the DisplayName tab that contains it.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.entitynames.dom.Entity;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ui.Committable;

import gw.gosu.ij.injection.InjectedElementEditor;

import java.util.List;
import java.util.Map;

public class EntityNamesDomFileEditor extends BetterDomFileEditor<EntityNamesEditor> implements NavigatableFileEditor {

  public EntityNamesDomFileEditor(Project project, final VirtualFile file, String editorName) {
    // The factory goes from the file's document to its PSI file and then to the DOM file element
    // typed as Entity.
    super(project, file, editorName, () -> {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      XmlFile xmlFile = (XmlFile) PsiDocumentManager.getInstance(project).getPsiFile(document);
      DomManager manager = DomManager.getDomManager(project);
      DomFileElement<Entity> element = manager.getFileElement(xmlFile, Entity.class);
      // A stable copy stays usable when the underlying PSI is rebuilt. If the file has no Entity
      // file element, the component is created with null.
      Entity entity = element != null ? (Entity) element.getRootElement().createStableCopy() : null;
      return new EntityNamesEditor(entity);
    });
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return new EntityNamesBackgroundEditorHighlighter(this);
  }

  public void applyBackgroundHighlighting(Map<XmlAttribute, HighlightInfo> errors) {
    EntityNamesEditor editor = getDomComponent();
    // Before the component exists, highlighting results are dropped.
    if (editor == null) {
      return;
    }
    editor.setErrors(errors);
  }

  @Override
  public boolean canNavigateTo(Navigatable navigatable) {
    // Every navigatable is accepted; navigateTo casts it to OpenFileDescriptor.
    return true;
  }

  @Override
  public void navigateTo(Navigatable navigatable) {
    OpenFileDescriptor descriptor = (OpenFileDescriptor) navigatable;
    Editor editor = getGosuEditorAt(descriptor);
    if (editor != null) {
      PsiDocumentManager manager = PsiDocumentManager.getInstance(editor.getProject());
      PsiFile psiFile = manager.getPsiFile(editor.getDocument());
      PsiFile originalPsiFile = InjectedElementEditor.getOriginalFile(psiFile);
      Document originalDocument = manager.getDocument(originalPsiFile);
      // If the injected document is not a DocumentWindow, the caret goes to offset 0 of the Gosu
      // editor.
      int offset = 0;
      if (originalDocument instanceof DocumentWindow) {
        DocumentWindow document = (DocumentWindow) originalDocument;
        // Converts the XML offset into the injected document's coordinates, and
        // StudioEditor.adjustOffset then adjusts it against the injected text.
        offset = document.hostToInjected(descriptor.getOffset());
        offset = StudioEditor.adjustOffset(originalDocument.getText(), offset);
      }
      StudioEditor.navigateIn(editor, offset);
    }
  }

  private Editor getGosuEditorAt(final OpenFileDescriptor descriptor) {
    final PsiElement elementAt = getPsiFile().findElementAt(descriptor.getOffset());
    // Only the nearest enclosing tag is used, so an offset inside a child tag of DisplayName does
    // not match any tab.
    XmlTag tag = PsiTreeUtil.getParentOfType(elementAt, XmlTag.class);
    if (tag == null) {
      return null;
    }
    if ("DisplayName".equals(tag.getName())) {
      List<Committable> displayNameTabs = getDomComponent().getDisplayNamesControl().getTabbedPanelControl().getChildren();
      for (Committable child : displayNameTabs) {
        // A tab matches when its DisplayName's XML tag equals the enclosing tag.
        if (child instanceof DisplayNameControl && tag.equals(((DisplayNameControl) child).getEntityName().getXmlTag())) {
          return ((DisplayNameControl) child).getGosuEditorPanel().getGosuEditor().getEditor();
        }
      }
    }
    // With no match, navigateTo does nothing.
    return null;
  }

}
