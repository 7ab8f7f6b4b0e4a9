package com.elnovio.studio.pcf.undo;

import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.intellij.ide.actions.RedoAction;
import com.intellij.ide.actions.UndoAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * A separate component from PCFEditorView.  It is essentially an action listener that listens for Undo
 * actions performed in PCF files to determine how to ultimately update the PCF view.
 */
public class PCFUndoComponent extends AnActionListener.Adapter implements ProjectComponent {

  /**
   * One listener instance is attached and detached around every undo; refreshView is reset only by
   * its constructor, otherwise it keeps the last value assigned by a change.
   */
  private PCFUndoDocumentListener _listener = new PCFUndoDocumentListener();
  private Project _project;
  /**
   * Non-null only between beforeActionPerformed and afterActionPerformed of an undo on the
   * selected PCF editor; null at all other times.
   */
  private PCFFileEditor _pcfEditor;

  public PCFUndoComponent( Project project ) {
    _project = project;
  }

  @Override
  public void initComponent() {
    ActionManager.getInstance().addAnActionListener( this );
  }

  @Override
  public void disposeComponent() {
    ActionManager.getInstance().removeAnActionListener( this );
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "PCF Undo listener component";
  }

  @Override
  public void beforeActionPerformed( AnAction action, DataContext dataContext, AnActionEvent event ) {
    // Every IDE action passes through here. Non-undo actions leave the field null, so
    // afterActionPerformed does nothing for them.
    _pcfEditor = getPCFEditorUnderUndo( action, dataContext );
    if( _pcfEditor == null ) {
      return;
    }
    // Attaching the listener only for the duration of the undo means only the undo's own edits can
    // set refreshView.
    _pcfEditor.getDocument().addDocumentListener( _listener );
  }

  @Override
  public void afterActionPerformed( AnAction action, DataContext dataContext, AnActionEvent event ) {
    if( _pcfEditor == null ) {
      return;
    }

    // Detach before refreshing so later document edits are not classified as part of this undo.
    _pcfEditor.getDocument().removeDocumentListener( _listener );

    // refreshView can be set by PCFUndoDocumentListener when characters are deleted or inserted.
    // it tries to determine if the changed section of text is a complete element or an attribute.
    // if it is an attribute, the view(s) won't update properly so just refresh the properties and labels
    // View won't be adjusted as it will update itself
    // Otherwise, if the view is a possible element, refresh the view
    if( _listener.refreshView ) {
      // Commit first so the PSI reflects the undone text before the view is rebuilt from it.
      PsiDocumentManager.getInstance( _project ).commitAllDocuments();
      _pcfEditor.getView().refresh();
    }
    else {
      PropertiesPCFHelper.refreshProperties( _pcfEditor.getProject() );
      // the refresh labels should be part of view refresh, but just to make sure...
      (( PCFEditorView ) _pcfEditor.getView() ).getBuilder().refreshLabels();
    }
    // Clear the field so the next action's after-hook exits early unless its before-hook set a new
    // editor.
    _pcfEditor = null;
  }

  /**
   * Returns an editor only for an UndoAction or RedoAction whose data-context file is the file of a
   * selected PCF editor; otherwise returns null.
   */
  private PCFFileEditor getPCFEditorUnderUndo( AnAction action, DataContext dataContext ) {
    if( !( action instanceof UndoAction || action instanceof RedoAction ) ) {
      return null;
    }

    for( FileEditor fileEditor : FileEditorManager.getInstance( _project ).getSelectedEditors() ) {
      VirtualFile vFile = PlatformDataKeys.VIRTUAL_FILE.getData( dataContext );
      if( fileEditor instanceof PCFFileEditor && vFile != null &&
          vFile.equals( (( PCFFileEditor ) fileEditor ).getVirtualFile() ) ) {
        return (( PCFFileEditor ) fileEditor );
      }
    }
    return null;
  }

  @Override
  public void projectOpened() {
  }

  @Override
  public void projectClosed() {
  }

  private class PCFUndoDocumentListener implements DocumentListener {
    boolean refreshView;

    PCFUndoDocumentListener() {
      refreshView = false;
    }

    @Override
    public void beforeDocumentChange( DocumentEvent event ) {
      // If text is deleted (perhaps due to undo), then determine if the deleted
      // section of text is a complete element or an attribute.  If it is an attribute,
      // the view(s) won't update properly so just refresh the properties and labels.
      // View won't be adjusted as it will update itself
      // Otherwise, the view is a possible element, so refresh the view
      if( event.getNewLength() < event.getOldLength() ) {
        String trim = event.getOldFragment().toString().trim();
        // Whitespace-only text, or text shaped like a single attribute, returns without assigning
        // refreshView, so the value from earlier changes is kept.
        if( trim.length() == 0 || isValidAttr( trim ) ) {
          return;
        }
        PsiElement elementAt = PsiDocumentManager.getInstance( _project ).getPsiFile( event.getDocument() ).findElementAt( event.getOffset() );
        XmlAttributeValue xmlAttributeValue = PsiTreeUtil.getParentOfType( elementAt, XmlAttributeValue.class );
        XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType( elementAt, XmlAttribute.class );
        XmlTag xmlTag = PsiTreeUtil.getParentOfType( elementAt, XmlTag.class );

        // A full refresh happens only when the deleted text lies outside any attribute and not
        // inside a tag named "Code".
        refreshView = xmlAttributeValue == null && xmlAttribute == null &&
                      (xmlTag == null || !"Code".equals( xmlTag.getName() ));
      }
    }

    @Override
    public void documentChanged( DocumentEvent event ) {
      // if text is modified (perhaps due to undo), then determine if the modified
      // section of text is a complete element or an attribute.  If it is an attribute,
      // the view(s) won't update properly so just refresh the properties and labels.
      // View won't be adjusted as it will update itself
      // Otherwise, the view is a possible element, so refresh the view
      if( event.getNewLength() >= event.getOldLength() ) {
        String trim = event.getNewFragment().toString().trim();
        if( trim.length() == 0 || isValidAttr( trim ) ) {
          return;
        }
        PsiElement elementAt = PsiDocumentManager.getInstance( _project ).getPsiFile( event.getDocument() ).findElementAt( event.getOffset() );
        XmlAttributeValue xmlAttributeValue = PsiTreeUtil.getParentOfType( elementAt, XmlAttributeValue.class );
        XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType( elementAt, XmlAttribute.class );
        XmlTag xmlTag = PsiTreeUtil.getParentOfType( elementAt, XmlTag.class );

        // Unlike deletions, insertions inside a "Code" tag still trigger a full refresh.
        refreshView = xmlAttributeValue == null && xmlAttribute == null;
      }
    }

    /**
     * Name of letters only, at most one whitespace on each side of '=', quoted value. For example,
     * label = "Foo" matches. a="x" b="y" also matches, because the greedy .* spans up to the last
     * quote.
     */
    private String validAttrRegex = "[a-zA-Z]*\\s?=\\s?\".*\"";

    private boolean isValidAttr( String str ) {
      return str.matches( validAttrRegex );
    }
  }
}
