/*
 * Guards edits to a Gosu class editor document. Inserted or replaced text is passed through
 * uncurlify, and acceptEdit decides whether an edit may go ahead. When the class is not editable
 * in the view's module, the user is prompted. On yes, the class is checked out through the
 * controller and its cached SCM status is dropped; on no, the view is marked clean and the edit is
 * refused. While the prompt is open, subclasses can read the prompting flag, and afterwards the
 * last answer.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.collections.functors.TruePredicate;

public class GosuClassDocumentFilter extends SimpleDocumentFilter
{
  private GosuClassView _view;
  private GosuClassBaseController _gosuClassController;
  /**
   * True only while the confirmation dialog is open; it is cleared in promptForEdit's finally
   * block.
   */
  private boolean _isPrompting;
  private boolean _wasLastPromptAccepted;

  public GosuClassDocumentFilter(GosuClassView view, GosuClassBaseController gosuClassController)
  {
    _view = view;
    _gosuClassController = gosuClassController;
  }

  public synchronized void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String string, AttributeSet attributeSet) throws BadLocationException
  {
    // Text goes through StudioUtilities.uncurlify before reaching the document, and replace does
    // the same, so both entry paths store the same form.
    super.insertString(filterBypass, offset, StudioUtilities.uncurlify( string ), attributeSet);
  }

  public synchronized void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String string, AttributeSet attributeSet) throws BadLocationException
  {
    super.replace(filterBypass, offset, length, StudioUtilities.uncurlify( string ), attributeSet);
  }

  public boolean acceptEdit(String insertedText)
  {
    try
    {
      String module = _view.getResourceTree().getModule();
      if( getGosuClass().isEditable(module) )
      {
        return true;
      }
      else if( promptForEdit( StudioDisplayKeys.instance().resolve("GosuClassDocumentFilter.Class__") + getGosuClass().getQualifiedClassName(),
        ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( module ) && !ConfigFileAccess.INSTANCE.get().isFileInModule(_gosuClassController.getFile(getGosuClass(), module), module ) ) )
      {
        // The second prompt argument asks for the copy-on-edit notice only when the module copies
        // on edit and the class file is not already in that module.
        return editSilently(module);
      }
      else
      {
        // A declined prompt leaves the view not dirty and refuses the edit.
        _view.setDirty(false);
        return false;
      }
    }
    catch( ScmAdapterException e )
    {
      // SCM failures are shown to the user and count as a refused edit instead of propagating.
      MessageDisplay.displayError(e.getMessage());
      return false;
    }
  }

  /**
   * Checks out the class in the view's module without asking, with the same error handling as
   * acceptEdit.
   */
  public boolean editSilently()
  {
    try
    {
      String module = _view.getResourceTree().getModule();
      return editSilently(module);
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError(e.getMessage());
      return false;
    }
  }

  private boolean editSilently(String module) throws ScmAdapterException
  {
    // TruePredicate is passed as the dialog predicate. The tree's SCM status cache entry is
    // removed afterwards, so the next status lookup is not served from the old entry.
    boolean rtn = _gosuClassController.edit( getGosuClass().getQualifiedClassName(), TruePredicate.getInstance(), module );
    ScmStatusMonitor.instance().removeFromCache(_view.getResourceTree());
    return rtn;
  }

  private boolean promptForEdit(String strResourceName, boolean copyOnEdit)
  {
    JEditorPane editor = _view.getEditor().getEditor();
    // The current editability is saved for the finally block to restore, and the editor is set
    // non-editable while the dialog is up, so keystrokes are not taken during the prompt.
    boolean bEditable = editor.isEditable();
    try
    {
      _isPrompting = true;

      String prompt = "<html>" + StudioDisplayKeys.instance().resolve("GosuClassDocumentFilter.__b__is_not_open_for_ed", "<b>" + strResourceName + "</b>" );
      if( copyOnEdit )
      {
        prompt += StudioDisplayKeys.instance().resolve("GosuClassDocumentFilter.___n_Editing_", strResourceName );
      }
      editor.setEditable(false);
      _wasLastPromptAccepted = MessageDisplay.displayConfirmation(prompt, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
    finally
    {
      // This block runs on every exit, including an exception from the dialog. It clears the
      // read-only state and the prompting flag and restores the saved editability.
      _view.getEditor().makeReadOnly(false);
      _isPrompting = false;
      editor.setEditable(bEditable);
    }
    return _wasLastPromptAccepted;
  }

  protected boolean isPromptingForEdit()
  {
    return _isPrompting;
  }

  protected boolean wasLastPromptAccepted()
  {
    return _wasLastPromptAccepted;
  }

  private GosuClassNode getGosuClass()
  {
    return _view.getGosuClassNode();
  }

}
