/*
 * Keeps a rule set view's editor in step with its tree selection. When a node is added to the
 * selection, the view is told to edit it and its rule editor is repainted; when the selection is
 * removed, the view is told to edit nothing. getObjects re-reads the tree's current selection and
 * drives the view the same way, then returns a one-entry list, or an empty list when nothing is
 * selected. The remaining methods pass display name, file and edit permission straight through to
 * the same view.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class RuleTreeSelectionHandler implements TreeSelectionListener
{
  private final RuleSetView _ruleSetView;

  public RuleTreeSelectionHandler( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public void valueChanged( TreeSelectionEvent e )
  {
    // With no argument, isAddedPath reports on the event's first path: true means it joined the
    // selection, false means it left, which clears the editor below.
    if( e.isAddedPath() )
    {
      RuleTreeNode selection = (RuleTreeNode) e.getPath().getLastPathComponent();
      if( selection != null )
      {
        _ruleSetView.editRuleNode( selection );

        // The rule editor can be null, so the repaint is guarded.
        if( _ruleSetView.getRuleEditor() != null )
        {
          _ruleSetView.getRuleEditor().repaint();
        }
      }
    }
    else
    {
      _ruleSetView.editRuleNode( null );
    }
  }

  public List<?> getObjects()
  {
    // Reads the tree's live selection instead of an event, so it works outside a selection
    // callback.
    TreePath selectionPath = _ruleSetView.getTree().getSelectionPath();
    if( selectionPath != null )
    {
      RuleNode selection = (RuleNode) selectionPath.getLastPathComponent();

      if( selection != null )
      {
        _ruleSetView.editRuleNode( selection );
        _ruleSetView.getRuleEditor().repaint();

        return Collections.singletonList( makePropertyObj( selection ) );
      }
    }
    return Collections.emptyList();
  }

  private Object makePropertyObj(RuleNode ruleNode) {
    return null;
  }

  public String getDisplayName()
  {
    return _ruleSetView.getDisplayName();
  }

  public AtomicUndoManager getUndoManager()
  {
    throw new RuntimeException("Not implemented");
  }

  public void searchNext() {}

  public void startPropertyChange() {}

  public VirtualFile getVirtualFile() {
    return _ruleSetView.getVirtualFile();
  }

  public boolean openForEdit() {
    // Edit permission is whatever the view's acceptEdit answers.
    return _ruleSetView.acceptEdit();
  }
}
