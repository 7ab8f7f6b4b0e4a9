package com.elnovio.studio.rules;

import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

/**
 * Creates an undo/redoable action used for enabling and disabling rules
 */
public class RuleChangeCommand extends BasicUndoableAction
{
  private String ruleQualifiedName;
  private Project _project;

  /** Create a new action for a rule in a rule file
   * @param ruleset the rule set that contains the rule
   * @param ruleQualifiedName fully qualified name of the rule, e.g. test.MyRuleName
   * @param project the Project containing the file being changed
   */
  public RuleChangeCommand( Document ruleset, String ruleQualifiedName, Project project ) {
    super( ruleset );
    _project = project;
    this.ruleQualifiedName = ruleQualifiedName;
  }

  @Override
  public void undo()
    throws UnexpectedUndoException
  {
    // Undo and redo make the same call.
    toggleActivate();
  }

  @Override
  public void redo()
    throws UnexpectedUndoException
  {
    toggleActivate();
  }

  private void toggleActivate()
  {
    // Runs later on the Swing event thread. Only documents whose selected editor is an
    // IJRuleEditor are updated; others are skipped.
    SwingUtilities.invokeLater( () -> {
      for( DocumentReference ref: getAffectedDocuments() ) {
        FileEditor editor = FileEditorManager.getInstance( _project ).getSelectedEditor( ref.getFile() );
        if( editor instanceof IJRuleEditor ) {
          RuleSetView view = (RuleSetView)((IJRuleEditor)editor).getView();
          view.activateRuleByQualifiedName( ruleQualifiedName, false );
        }
      }
    } );
  }
}
