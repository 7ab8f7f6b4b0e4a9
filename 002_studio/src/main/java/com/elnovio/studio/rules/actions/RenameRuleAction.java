/*
 * Action that renames the selected rule in the current rule set view. It is offered only when the
 * selected rule node has a parent, and it does nothing unless the view is a RuleSetView.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.actions.StudioActions;
import com.elnovio.studio.rules.RuleSetView;
import com.elnovio.studio.rules.RuleTreeNode;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class RenameRuleAction extends AbstractRuleAction {

  public RenameRuleAction()
  {
    super(RulesBundle.message("Refactoring.Rename.Rule"));
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    IView view = StudioActions.getView( e );
    if( view instanceof RuleSetView )
    {
      RuleSetView ruleSetView = (RuleSetView)view;
      ruleSetView.renameSelectedRule();
    }
  }

  @Override
  public boolean canDoAction( AnActionEvent e )
  {
    if( !super.canDoAction( e ) )
    {
      return false;
    }

    RuleSetView ruleSetView = (RuleSetView)StudioActions.getView( e);
    RuleTreeNode ruleSelection = ruleSetView.getSelectedRule();
    // A node without a parent, such as the tree root, cannot be renamed.
    return ruleSelection != null && ruleSelection.getParent() != null;
  }
}
