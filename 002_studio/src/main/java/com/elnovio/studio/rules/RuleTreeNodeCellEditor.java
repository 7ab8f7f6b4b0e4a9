package com.elnovio.studio.rules;

import com.elnovio.studio.dragtree.CheckBoxTreeCellEditor;
import com.intellij.openapi.project.Project;

/**
 * Edits a rule's check box in the rule tree: a click on it toggles the rule's disabled flag, as an
 * undoable change.
 */
public class RuleTreeNodeCellEditor extends CheckBoxTreeCellEditor<RuleTreeNodeCellRenderer>
{
  public RuleTreeNodeCellEditor( Project project )
  {
    this( new RuleTreeNodeCellRenderer( project ) );
  }

  private RuleTreeNodeCellEditor( RuleTreeNodeCellRenderer renderer )
  {
    super( renderer, renderer._cb );
  }

  protected boolean hasCheckBox( Object node )
  {
    return node instanceof RuleNode;
  }

  protected void toggle( Object node )
  {
    RuleTreeNode rule = (RuleTreeNode)node;
    rule.setRuleDisabled( !rule.isRuleDisabled(), true );
  }
}
