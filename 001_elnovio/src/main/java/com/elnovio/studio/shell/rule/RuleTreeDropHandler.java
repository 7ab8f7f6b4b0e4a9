/*
 * Receives drop events from the rule tree and forwards copy drops (action code 1) and move drops
 * (action code 2) to the rule-set view. Before either, it saves the editor's condition and action
 * text into the selected rule so unsaved edits travel with it. Drops with no target path and any
 * other action code do nothing.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.dragtree.TreeNodeDroppedEvent;
import com.elnovio.studio.dragtree.TreeNodeDroppedListener;

class
  RuleTreeDropHandler
    implements TreeNodeDroppedListener
{
  private RuleSetView _ruleSetView;

  //##########################################################################
  //## Construction
  //##########################################################################

  public
  RuleTreeDropHandler( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }


  //##########################################################################
  //## TreeNodeDroppedListener Implementation
  //##########################################################################

  public void
  treeNodeDropped( TreeNodeDroppedEvent e )
  {
    // A drop outside any node has no target path and is ignored.
    if( e.getTargetPath() == null )
    {
      return;
    }

    switch( e.getDndAction() )
    {
      case 1: // copy
        // Saving editor text first means the copied subtree includes edits the user has not yet
        // committed.
        updateSelection();
        // Both path ends are cast to RuleNode, so a drop onto or from a node of another type
        // throws ClassCastException.
        _ruleSetView.copyTreeTo( (RuleNode)e.getSourcePath().getLastPathComponent(),
                                 (RuleNode)e.getTargetPath().getLastPathComponent(),
                                 e.isDropAfter() );
        break;

      case 2: // move
        updateSelection();
        _ruleSetView.moveTreeTo( (RuleNode)e.getSourcePath().getLastPathComponent(),
                                 (RuleNode)e.getTargetPath().getLastPathComponent(),
                                 e.isDropAfter() );
        break;
    }
  }

  void
  updateSelection()
  {
    RuleTreeNode ruleTreeSelection = _ruleSetView.getSelectedRule();
    if( ruleTreeSelection instanceof RuleNode )
    {
      RuleNode ruleSelection = (RuleNode)ruleTreeSelection;

      // Remember any changes the user has made before moving this rule
      ruleSelection.setCondition( _ruleSetView.getRuleEditor().getCriteriaSection().getText() );
      // Both the criteria and the actions sections are written back, so neither edit is lost when
      // the selection moves.
      ruleSelection.setAction( _ruleSetView.getRuleEditor().getActionsSection().getText() );
    }
  }
}
