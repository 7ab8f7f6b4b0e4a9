package com.elnovio.studio.shell.rule;

import com.elnovio.studio.dragtree.CheckBoxTreeCellEditor;

/**
 * Edits a rule's check box in the rule tree: a click on it toggles the rule's disabled flag.
 */
public class RuleTreeNodeCellEditor extends CheckBoxTreeCellEditor<RuleTreeNodeCellRenderer>
{
  public RuleTreeNodeCellEditor()
  {
    this( new RuleTreeNodeCellRenderer() );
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
    rule.setRuleDisabled( !rule.isRuleDisabled() );
  }
}
