package com.elnovio.studio.shell.rule;

import com.elnovio.studio.shell.StudioFrame;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * This class implements an undoable rename of a rule by storing and restoring the rule's name.
 *
 */
class RenameRuleUndoItem implements StateEditable
{
    private RuleSetView _ruleSetView;               // Rule Set View containing the rule.
    private RuleNode _ruleTree;                      // Rule node being renamed.


    /**
     * Standard constructor.
     *
     * @param ruleSetView Reference to the Rule Set View.
     * @param ruleTree Reference to the node in the tree of rules being renamed.
     */
    public RenameRuleUndoItem( RuleSetView ruleSetView, RuleNode ruleTree )
    {
        _ruleSetView = ruleSetView;
        _ruleTree = ruleTree;
    }


    /**
     * Stores the current name of the rule in the state table.
     *
     * @see StateEditable#storeState
     */
    public void storeState( Hashtable stateTable )
    {
        // The "_ruleName" key must match the one read in restoreState.
        stateTable.put("_ruleName", _ruleTree.getRuleName());
    }


    /**
     * Restores the rule's previous name from the state table.
     *
     * @see StateEditable#restoreState
     */
    public void restoreState( Hashtable stateTable )
    {
        try
        {
            // This is null if the table holds no entry under "_ruleName".
            String strName = (String) stateTable.get( "_ruleName" );
            _ruleSetView.renameRuleSilent( _ruleTree, strName );
        }
        catch( Exception e )
        {
            // Failures are reported here instead of propagating out of the undo operation.
            StudioFrame.handleUncaughtException( e );
        }
    }
}
