/*
 * On restore, calls the view's silent activation for the stored rule node. It records nothing when
 * state is stored. Any exception raised during restore is handed to the frame's uncaught-exception
 * handler.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.shell.StudioFrame;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * Reverse the deactivation of a rule inside a rule set.
 */
class ActivateRuleUndoItem implements StateEditable
{
  private RuleSetView _ruleSetView;
  private RuleTreeNode _ruleTree;

  public ActivateRuleUndoItem( RuleSetView ruleSetView, RuleTreeNode ruleTree )
  {
    _ruleSetView = ruleSetView;
    _ruleTree = ruleTree;
  }

  public void storeState(Hashtable stateTable)
  {}

  public void restoreState(Hashtable stateTable)
  {
    try
    {
      _ruleSetView.activateRuleSilent( _ruleTree );
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
    }
  }
}
