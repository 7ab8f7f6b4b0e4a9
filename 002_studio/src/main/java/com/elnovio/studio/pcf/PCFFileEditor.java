/*
 * Edits PCF XML files by building a PCFEditorView from the file's PSI tree. Navigation to a PCF
 * descriptor selects that descriptor's node in the view. A document offset can be resolved to the
 * embedded Gosu editor shown in the properties tool window. On an external change, the editor
 * closes and reopens its own file on the event thread instead of refreshing in place. Disposal
 * puts the document's undo-recording flag back to false.
 */
package com.elnovio.studio.pcf;

import com.elnovio.pcf.schema.pl.elements.CodeNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.editor.StudioInvalidInputException;
import com.elnovio.studio.pcf.manager.property.CodeEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.elnovio.studio.pcf.property.PropertiesPane;
import com.elnovio.studio.pcf.validator.PCFBackgroundEditorHighlighter;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.elnovio.studio.view.IView;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PCFFileEditor extends StudioEditor {

  public PCFFileEditor(Project project, VirtualFile file) {
    super(project, file, PCFBundle.message("Editor.Tab.Name"));
  }

  @Override
  protected IView createView() {
    try {
      // A file that resolves to something other than an XmlFile fails the cast here, which the
      // catch below reports as invalid PCF input.
      XmlFile pcfNode = (XmlFile) PsiManager.getInstance(getProject()).findFile(getVirtualFile());
      return new PCFEditorView(this, pcfNode);
    } catch (Exception e) {
      // Exceptions the helper treats as unignorable propagate unchanged. Any other exception
      // disposes the editor and is rethrown as StudioInvalidInputException, with the file name and
      // the throwable's text.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      e.printStackTrace();
      dispose();
      String error = GosuExceptionUtil.getThrowableText(e);
      throw new StudioInvalidInputException(getVirtualFile().getName() + " is not a valid PCF file. \n" + error, e);
    }
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
    // Only OpenPCFFileDescriptor carries a node to select in the PCF view; every other navigatable
    // takes the default behaviour.
    if (navigatable instanceof OpenPCFFileDescriptor) {
      ((PCFEditorView) getView()).getPCFEditor().setSelection(((OpenPCFFileDescriptor) navigatable).getNode());
    } else {
      super.navigateTo(navigatable);
    }
  }

  @Override
  public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
    XmlAttributeDeclaration activePropInfo = null;
    // The offset is mapped to its PSI element and then to the enclosing tag. An offset outside any
    // tag yields null without touching the selection.
    final PsiElement elementAt = PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument()).findElementAt(descriptor.getOffset());
    final XmlTag tag = PsiTreeUtil.getParentOfType(elementAt, XmlTag.class);
    if (tag == null) {
      return null;
    }
    final XmlAttribute attr = PsiTreeUtil.getParentOfType(elementAt, XmlAttribute.class);
    List<XmlAttributeDeclaration<?>> properties = PCFPsiUtil.getDeclaredAttributes(tag);
    ((PCFEditorView) getView()).getPCFEditor().setSelection(tag);
    if (attr != null) {
      final String attributeName = attr.getName();
      // The first declaration whose name equals the attribute's name wins. An undeclared attribute
      // leaves activePropInfo null, so the CodeNode branch below decides.
      for (XmlAttributeDeclaration prop : properties) {
        if (prop.getAttributeName().equals(attributeName)) {
          activePropInfo = prop;
          break;
        }
      }
    }
    JComponent editorComponent = null;
    ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
    if (propertiesToolWindow == null) {
      return null;
    }
    final ContentManager contentManager = propertiesToolWindow.getContentManager();
    if (activePropInfo != null) {
      // The selected content is assumed to be a PropertiesPane. makePropertyEditorActive may
      // return null, in which case no editor is returned.
      PropertiesPane propPane = (PropertiesPane) contentManager.getSelectedContent().getComponent();
      IPropertyEditor iPropertyEditor = propPane.makePropertyEditorActive(tag, activePropInfo, 0, 0);
      editorComponent = iPropertyEditor == null ? null : iPropertyEditor.getPropertyCellEditor().getEditorComponent();
    } else if (PCFPsiUtil.instanceOf(tag, CodeNode.class)) {
      // A CodeNode tag with no matching attribute is edited through the tab titled "Code", whose
      // panel is a CodeEditorPanel.
      final Content codeContent = contentManager.findContent("Code");
      PropertiesPane propertiesEditor = (PropertiesPane) codeContent.getComponent();
      PropertiesEditorPanel propertiesEditorPanel = propertiesEditor.getPropertiesEditorPanel();
      editorComponent = ((CodeEditorPanel) propertiesEditorPanel).getEditor().getContentComponent();
    }
    // Only an EditorComponentImpl can supply an Editor; any other component, or none, yields null.
    if (editorComponent instanceof EditorComponentImpl) {
      EditorImpl editor = ((EditorComponentImpl) editorComponent).getEditor();
      return editor;
    }
    return null;
  }

  @Override
  protected void beforeExternalRefresh(VirtualFileEvent event) {
    final FileEditorManager manager = FileEditorManager.getInstance(getProject());
    // Reopen the file so the editor reloads the externally changed content
    ApplicationManager.getApplication().invokeLater(() -> {
      // The runnable runs later, so the view may have been disposed by then; in that case nothing
      // is reopened.
      if (getView() == null) {
        return;
      }
      ((PCFEditorView) getView()).setCommitOnDispose(false);
      manager.closeFile(getVirtualFile());
      manager.openFile(getVirtualFile(), false);
    });
  }

  @Override
  protected void afterExternalRefresh(VirtualFileEvent event) {
  }

  @Override
  public void dispose() {
    super.dispose();
    getDocument().putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.FALSE);
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    // Without a view there is nothing to highlight, so null is returned.
    return getView() != null ? new PCFBackgroundEditorHighlighter(this) : null;
  }
}
