package com.elnovio.studio.shell.rule;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.ScriptChangeHandler;

import javax.swing.SwingUtilities;

/**
 * This class handles the change events for the Criteria and Actions sections of the Rule Editor pane in the Rule Designer.  Whenever
 * either section becomes dirty, breakpoints that are no longer valid for the rule's class are removed.
 *
 */
class RuleChangeHandler
{
    private RuleNode _ruleTree;                  // Rule occurrence in the tree being edited in the Rule Designer.
    private RuleEditor _ruleEditor;              // Reference to the rule editor of the Rule Designer.


    /**
     * Standard constructor.  Keeps references to parameters that are necessary to coordinate the changes.
     *
     * @param ruleTree References node in the Rule Manager tree that is being modified in the Rule Designer.
     * @param ruleEditor Reference to the editor of the Rule Designer.
     */
    RuleChangeHandler( RuleNode ruleTree, RuleEditor ruleEditor )
    {
        _ruleTree = ruleTree;
        _ruleEditor = ruleEditor;
    }


    /**
     * Establishes a listener to handle undoable edits made in either the Criteria or Actions script editors of the Rule Designer.
     */
    void establishUndoableEditListener()
    {
        // Both sections share the Criteria section's undo manager, so criteria and actions edits
        // form one undo history.
        AtomicUndoManager undoMgr = _ruleEditor.getCriteriaSection().getUndoManager();
        RuleScriptChangeHandler handler = new RuleScriptChangeHandler( undoMgr );
        handler.establishUndoableEditListener( _ruleEditor.getCriteriaSection() );

        // Each section gets its own handler, but both feed the same manager.
        handler = new RuleScriptChangeHandler( undoMgr );
        handler.establishUndoableEditListener( _ruleEditor.getActionsSection() );
    }


    /**
     * This class supplies the functionality that sets the 'dirty' flag in an editor.  It also removes
     * breakpoints that became invalid for the class being edited.
     */
    private class RuleScriptChangeHandler extends ScriptChangeHandler
    {
        public RuleScriptChangeHandler( AtomicUndoManager undoMgr )
        {
            super( undoMgr );
        }

        /**
         * Sets the 'dirty' flag in the Rule Designer's editor to the specified boolean value.
         *
         * @param bDirty The 'dirty' flag value of the Rule Designer's editor.
         */
        public void setDirty( boolean bDirty )
        {
            super.setDirty( bDirty );
            // Only a change to dirty schedules the breakpoint cleanup; clearing the flag does
            // nothing more.
            if( bDirty)
            {
                // After the parser thread has processed pending work, remove breakpoints that are
                // no longer valid for this rule's class on the event dispatch thread.
                GosuEditor.postTaskInParserThread(
                        new Runnable()
                        {
                          public void run()
                          {
                            SwingUtilities.invokeLater(
                                  new Runnable()
                                  {
                                    public void run()
                                    {
                                      // The class name is read when this task runs, not when the
                                      // edit was made.
                                      ServiceFactory.instance().getDebuggerManager().removeInvalidBreakPoints( _ruleTree.getQualifiedClassName() );
                                    }
                                  } );
                          }
                        } );
            }
        }
    }
}
