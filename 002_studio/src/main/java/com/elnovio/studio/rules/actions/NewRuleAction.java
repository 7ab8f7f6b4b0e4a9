/*
 * Adds a new rule to the current rule set view. It is enabled by AbstractRuleAction's
 * rule-selection test and does nothing when the view is not a RuleSetView.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.actions.StudioActions;
import com.elnovio.studio.rules.RuleSetView;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class NewRuleAction extends AbstractRuleAction {

  public NewRuleAction() {
    super(RulesBundle.message("NewRuleDialog.New_Rule"));
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    IView view = StudioActions.getView( e );
    if( view instanceof RuleSetView)
    {
      ((RuleSetView)view).addNewRule();
    }
  }
}
