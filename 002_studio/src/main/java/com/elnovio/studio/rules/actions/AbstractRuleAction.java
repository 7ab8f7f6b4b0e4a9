/*
 * Base for rule actions that are enabled only while the current studio view is a rule set view
 * with a rule selected. Subclasses supply actionPerformed and may override canDoAction to change
 * the test.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.actions.StudioActions;
import com.elnovio.studio.rules.RuleSetView;
import com.elnovio.studio.rules.RuleTreeNode;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

public abstract class AbstractRuleAction extends AnAction {
  public AbstractRuleAction(String name) {
    super(name);
  }

  public void update(AnActionEvent e)
  {
    super.update( e );

    Presentation presentation = e.getPresentation();
    // The presentation's enabled state is recomputed on each update, so it tracks the view and
    // selection as they change.
    presentation.setEnabled( canDoAction( e ) );
  }

  protected boolean canDoAction( AnActionEvent e )
  {
    IView view = StudioActions.getView( e );
    // instanceof is false for a null view, so having no view also disables the action.
    if( !(view instanceof RuleSetView ) )
    {
      return false;
    }

    RuleTreeNode ruleSelection = ((RuleSetView)view).getSelectedRule();
    return ruleSelection != null;
  }
}
