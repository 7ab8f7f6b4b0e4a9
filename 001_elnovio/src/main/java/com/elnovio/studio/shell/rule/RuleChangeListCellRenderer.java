package com.elnovio.studio.shell.rule;

import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class is a list cell renderer that generates the text and iconography that is displayed in the list
 * of pending rule changes.
 *
 */
class RuleChangeListCellRenderer extends DefaultListCellRenderer
{
    private RuleSetView _ruleSetView;               // Reference to the Rule Set View which displays the list.


    /**
     * Standard constructor.
     *
     * @param ruleSetView Reference to the Rule Set View which displays the list.
     */
    public RuleChangeListCellRenderer( RuleSetView ruleSetView )
    {
        _ruleSetView = ruleSetView;
    }


    /**
     * Gets the default renderer, configures it with the proper name and iconography.  Iconography is based on the state of the rule.
     * See code below for the various states.
     *
     * @param list See base class for description
     * @param value See base class for description
     * @param modelIndex See base class for description
     * @param isSelected See base class for description
     * @param cellHasFocus See base class for description
     *
     * @return The renderer component.
     */
    public Component getListCellRendererComponent(JList list, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus)
    {
        RuleNode rule = (RuleNode) value;

        // A null value renders as empty text, and none of the icons below are set.
        String text = rule == null ? "" : rule.getRuleName();
        Component renderer = super.getListCellRendererComponent(list, text, modelIndex, isSelected, cellHasFocus);
        if (rule != null)
        {
            // A node with no parent that is not the tree root counts as deleted. The root is
            // excluded because it has no parent either.
            if ( rule.getParent() == null && rule != _ruleSetView.getTree().getModel().getRoot())
            {
                setIcon( StudioUtilities.loadIcon("com/elnovio/studio/resources/images/rule_deleted.gif"));
            }
            else
            if(_ruleSetView.getNewRulesList().contains( rule))
            {
                setIcon( StudioUtilities.loadIcon("com/elnovio/studio/resources/images/add.gif"));
            }
            else
            {
                setIcon( StudioUtilities.loadIcon("com/elnovio/studio/resources/images/rule_changed.gif"));
            }
        }
        // setIcon acted on this renderer, which is the component returned by super.
        return renderer;
    }
}
