/*
 * Hosts a single RuleEditor for one rule node inside a rule set view. The constructor builds the
 * editor, loads the node's condition and action text into it, and installs a RuleDocumentFilter on
 * each section's document. It then creates a RuleChangeHandler for the node and editor and calls
 * establishUndoableEditListener on it.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;

class RuleEditorPanel extends JPanel
{
  private RuleSetView _view;
  private RuleNode _ruleTree;
  private RuleEditor _ruleEditor;
  private AtomicUndoManager _undoMgr;

  RuleEditorPanel( RuleSetView view, RuleNode ruleTree, AtomicUndoManager undoMgr )
  {
    super( new BorderLayout() );
    _view = view;
    _ruleTree = ruleTree;
    _undoMgr = undoMgr;
    configUi();
  }

  RuleEditor getRuleEditor()
  {
    return _ruleEditor;
  }

  RuleNode getRuleTree()
  {
    return _ruleTree;
  }

  RuleSetView getView()
  {
    return _view;
  }

  Component restoreFocusFromPrevious( Component saveFocusOwner )
  {
    return getRuleEditor().restoreFocusFromPrevious( saveFocusOwner );
  }

  private void configUi()
  {
    _ruleEditor = new RuleEditor( _ruleTree, _undoMgr );
    _ruleEditor.setVisible( true );
    add(_ruleEditor, BorderLayout.CENTER);
    // Filters are installed inside readIntoRuleEditor only after read, so loading the initial text
    // does not pass through the view's acceptEdit.
    readIntoRuleEditor();
    RuleChangeHandler handler = new RuleChangeHandler(_ruleTree, _ruleEditor);
    handler.establishUndoableEditListener();
  }

  private void readIntoRuleEditor()
  {
    // With no rule node, no text is loaded and no filters are installed.
    if( getRuleTree() == null )
    {
      return;
    }

    RuleNode ruleNode = getRuleTree();
    try
    {
      // Null condition or action values become empty strings before they reach the editor.
      _ruleEditor.read(getRuleTree(), StringUtil.asStringOrEmpty( ruleNode.getCondition() ), StringUtil.asStringOrEmpty( ruleNode.getAction() ) );
      filterRuleEditorDocuments();
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  private void filterRuleEditorDocuments()
  {
    // The cast expects the editor documents to be AbstractDocument. Each section gets its own
    // filter instance, so each filter's re-entry flag is separate.
    AbstractDocument doc = (AbstractDocument)_ruleEditor.getCriteriaSection().getEditor().getDocument();
    doc.setDocumentFilter( new RuleDocumentFilter( _view ) );
    doc = (AbstractDocument)_ruleEditor.getActionsSection().getEditor().getDocument();
    doc.setDocumentFilter( new RuleDocumentFilter( _view ) );
  }

}
