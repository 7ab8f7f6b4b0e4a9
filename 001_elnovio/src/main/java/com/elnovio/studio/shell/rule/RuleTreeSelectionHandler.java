/*
 * Reacts to selection changes in a rule set view's tree. Before a new rule opens, unsaved edits of
 * the rule being left are committed, and the new selection is then opened in the rule editor. It
 * also acts as the properties owner for the selected rule, and most of those calls are delegated
 * to the view.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.UnderConstructionException;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.IPropertyEditor;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;

import gw.lang.reflect.IPropertyInfo;

import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class RuleTreeSelectionHandler implements TreeSelectionListener, IPropertiesOwner
{
  /**
   * View that supplies the tree, the rule editor, the undo manager and the commit logic.
   */
  private final RuleSetView _ruleSetView;

  public  RuleTreeSelectionHandler(RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public void valueChanged( TreeSelectionEvent e )
  {
    // The old lead path is the rule being left. Its changes are committed only when it is a
    // RuleNode still attached to a root and the undo manager reports unsaved edits.
    TreePath prevPath = e.getOldLeadSelectionPath();
    if( prevPath != null )
    {
      RuleTreeNode prevSelection = (RuleTreeNode)prevPath.getLastPathComponent();
      if( prevSelection != null && prevSelection instanceof RuleNode )
      {
        if( prevSelection.getRoot() != null )
        {
          if( _ruleSetView.getUndoManager().isDirty() )
          {
            // Committing while holding the view's lock keeps it from interleaving with other code
            // that synchronizes on the same view.
            synchronized( _ruleSetView )
            {
              try
              {
                _ruleSetView.commitChanges( prevSelection, true );
              }
              catch( Exception e1 )
              {
                // valueChanged cannot throw checked exceptions, so commit failures are rethrown
                // unchecked.
                throw new RuntimeException( e1 );
              }
            }
          }
        }
      }
    }

    // isAddedPath is false when the path left the selection, and in that case the editor is
    // cleared by passing null.
    if( e.isAddedPath() )
    {
      RuleTreeNode selection = (RuleTreeNode)e.getPath().getLastPathComponent();
      if( selection != null )
      {
        _ruleSetView.editRuleNode( selection );
        _ruleSetView.getRuleEditor().repaint();
      }
    }
    else
    {
      _ruleSetView.editRuleNode( null );
    }
  }

  /**
   * Besides returning the property list, this opens the selected rule in the editor. A selection
   * that is not a RuleNode, or no selection at all, gives an empty list.
   */
  public List<?> getObjects()
  {
    TreePath selectionPath = _ruleSetView.getTree().getSelectionPath();
    if( selectionPath != null )
    {
      // Only a selected RuleNode yields a property object.
      Object last = selectionPath.getLastPathComponent();
      RuleNode selection = last instanceof RuleNode ? (RuleNode)last : null;
      if( selection != null )
      {
        _ruleSetView.editRuleNode( selection );
        _ruleSetView.getRuleEditor().repaint();
        return Collections.singletonList( makePropertyObj( selection ) );
      }
    }
    return Collections.EMPTY_LIST;
  }

  private Object makePropertyObj( RuleNode ruleNode )
  {
    return null;
  }

  public String getDisplayName()
  {
    return _ruleSetView.getDisplayName();
  }

  public void startPropertyChange()
  {
  }

  public boolean canEdit( IPropertyInfo pi )
  {
    return true;
  }

  public boolean openForEdit()
  {
    // Whether editing may start is decided by the view's acceptEdit.
    return _ruleSetView.acceptEdit();
  }

  public void searchNext()
  {
    _ruleSetView.getLocalSearchable().searchNext();
  }

  public List<PropertiesPane> getAdditionalPropertiesTabs( PropertiesPaneDisposalListener disposalListener )
  {
    return Collections.emptyList();
  }

  public void provideContext( Object ctxObject, IPropertyInfo propertyInfo, IPropertyEditor editor )
  {
  }

  public AtomicUndoManager getUndoManager()
  {
    throw new UnderConstructionException();
  }
}
