/*
 * A default Swing tree model rooted at a rule set node, adding lookup of a node by qualified class
 * name through the root.
 */
package com.elnovio.studio.rules;

import javax.swing.tree.DefaultTreeModel;

public class RuleTreeModel extends DefaultTreeModel
{
  public RuleTreeModel( RuleSetNode root )
  { super( root ); }

  public RuleTreeNode findRuleByType( String strRuleIntrinsicType )
  {
    // A null type returns null without searching.
    if ( strRuleIntrinsicType == null )
    {
      return null;
    }
    RuleTreeNode node = ((RuleSetNode)getRoot()).findRuleByType( strRuleIntrinsicType );
    return node;
  }
}
