/*
 * Swing tree model rooted at a RuleSetNode; it looks up a rule by its qualified type name and
 * returns null for a null name or when nothing matches.
 */
package com.elnovio.studio.shell.rule;

import javax.swing.tree.DefaultTreeModel;

public class
  RuleTreeModel
    extends DefaultTreeModel
{
  public
  RuleTreeModel( RuleSetNode root )
  {
    super( root );
  }

  public RuleTreeNode
  findRuleByType( String strRuleIntrinsicType )
  {
    if( strRuleIntrinsicType == null )
    {
      return null;
    }

    RuleTreeNode node = ((RuleSetNode)getRoot()).findRuleByType( strRuleIntrinsicType );
    return node;
  }
}
