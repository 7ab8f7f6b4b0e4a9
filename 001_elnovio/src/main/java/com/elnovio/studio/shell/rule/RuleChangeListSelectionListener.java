package com.elnovio.studio.shell.rule;

import com.elnovio.studio.shell.StudioFrame;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the list selection listener that receives notification of a 'selection-made' event
 * from the list of pending rule changes.
 *
 */
class RuleChangeListSelectionListener implements ListSelectionListener
{
    private RuleSetView _ruleSetView;               // Reference to a Rule Set View which displays the list from which the user makes selections.


    /**
     * Standard constructor.
     *
     * @param ruleSetView Reference to a Rule Set View which displays the list from which the user makes selections.
     */
    public RuleChangeListSelectionListener( RuleSetView ruleSetView )
    {
        _ruleSetView = ruleSetView;
    }


    /**
     * Handles the 'selection-made' event in the list.  Results in calling the selectTreeRule(RuleNode) to perform the
     * function.
     *
     * @param e See base class for description.
     */
    public void valueChanged( ListSelectionEvent e )
    {
        // Exceptions are routed to handleUncaughtException so they do not escape the listener.
        try
        {
            JList changeList = (JList) e.getSource();

            // With more than one item selected, only the first is used.
            RuleNode rule = (RuleNode) changeList.getSelectedValue();
            // The value is null when the selection is cleared.
            if (rule == null)
            {
                return;
            }

            _ruleSetView.selectTreeRule( rule );
        }
        catch (Exception ex)
        {
            StudioFrame.handleUncaughtException(ex);
        }
    }
}
