/*
 * Allows local search in a rule set view only when the base searcher allows it and the selected
 * tree entry is a RuleNode. Replace is always reported as unavailable.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.search.EditorViewLocalSearcher;

public class RuleEditorViewLocalSearcher extends EditorViewLocalSearcher
{
  private RuleSetView _ruleSetView;

  public RuleEditorViewLocalSearcher( RuleSetView ruleSetView )
  {
    super(ruleSetView);
    _ruleSetView = ruleSetView;
  }

  public boolean canSearchLocal()
  {
    RuleTreeNode selectedRule = _ruleSetView.getSelectedRule();
    // instanceof already yields false for a null selection.
    return super.canSearchLocal() && selectedRule != null && selectedRule instanceof RuleNode;
  }

  public boolean canReplaceLocal()
  {
    // replace is not supported in rule sets
    return false;
  }
}
