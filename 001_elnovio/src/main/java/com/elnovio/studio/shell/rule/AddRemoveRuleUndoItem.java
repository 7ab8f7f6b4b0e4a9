/*
 * One StateEditable serves both directions of a rule add or remove. storeState takes a snapshot of
 * the rule's current parent and expansion state, or only its name when the rule has no parent.
 * restoreState acts on whichever key that snapshot holds: it re-inserts the rule under the saved
 * parent, or it removes the rule. The same item therefore undoes an add or a remove depending on
 * where the rule sits when each snapshot is taken.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.util.StringUtil;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * Reverse adding or removing a rule from a rule set.
 */
class AddRemoveRuleUndoItem implements StateEditable
{
  private RuleSetView _ruleSetView;
  private RuleNode _rule; // The rule to insert, or remove.
  private int _iIndex = -1; // The position to insert the rule. -1 means no position is given.
  private boolean _bMoveInSameParent;
  private String _prevSelection;

  public AddRemoveRuleUndoItem( RuleSetView ruleSetView, RuleNode rule, String prevSelection )
  {
    this( ruleSetView, rule, -1, false, prevSelection );
  }

  public AddRemoveRuleUndoItem( RuleSetView ruleSetView, RuleNode rule, int iIndex, boolean bMoveInSameParent, String prevSelection )
  {
    _ruleSetView = ruleSetView;
    _rule = rule;
    _iIndex = iIndex;
    _bMoveInSameParent = bMoveInSameParent;
    _prevSelection = prevSelection;
  }

  /**
   * A rule that is attached to the tree records its parent, so restore can put it back. A detached
   * rule records only its name.
   */
  public void storeState( Hashtable stateTable )
  {
    if( _rule.getParent() != null )
    {
      stateTable.put( "_parent", _rule.getParent() );
      stateTable.put( "_exp", _ruleSetView.getExpansionState( _rule ) );
    }
    else
    {
      stateTable.put( "_name", _rule.getRuleName() );
    }
  }

  public void restoreState( Hashtable stateTable )
  {
    RuleTreeNode parent = (RuleTreeNode)stateTable.get( "_parent" );
    if( parent != null )
    {
      // A non-negative index re-inserts the rule at that child position, while -1 uses the
      // overload without a position.
      if( _iIndex >= 0 )
      {
        _ruleSetView.insertTreeSilent( _rule, parent, _iIndex, _bMoveInSameParent );
      }
      else
      {
        _ruleSetView.insertTreeSilent( _rule, parent, _bMoveInSameParent );
      }
      _ruleSetView.restoreExpansionState( _rule, (RuleSetView.BooleanTree)stateTable.get( "_exp" ) );
    }
    else
    {
      // After removal, the selection returns to the previously selected rule when one was
      // recorded.
      _ruleSetView.removeRuleSilent( _rule, _bMoveInSameParent );
      if( _prevSelection != null )
      {
        _ruleSetView.selectTreeRule( _prevSelection );
      }
      // Restores the saved name and derives the relative name from it again as an identifier.
      _rule.setRuleName( (String)stateTable.get( "_name" ) );
      _rule.setRelativeName( StringUtil.makeIdentifier(_rule.getRuleName() ) );
    }
  }
}
