/*
 * Registers three action handlers for the rule-set view (new rule, rename rule, toggle a rule's
 * active state) with the view's action resources, and unregisters them by the same names. Each
 * handler asks getView() for the active view and acts only when that view is a RuleSetView.
 * Whether an action is enabled depends on the rule currently selected in that view. bindActions
 * and unbindActions must use the same names that RuleTreeContextMenu looks actions up by.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.ActiveViewActionHandler;
import com.elnovio.studio.shell.rule.resources.RuleSetViewActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ToggleConditionalActionHandler;

public class
  RuleSetViewController
{
  //##########################################################################
  //## Singleton
  //##########################################################################

  private static final RuleSetViewController INSTANCE = new RuleSetViewController();
  
  /**
   * Returns the one shared controller; the private constructor prevents any other instance.
   */
  public static RuleSetViewController
  instance()
  {
    return INSTANCE;
  }

  private
  RuleSetViewController()
  {
  }

  //##########################################################################
  //## Actions
  //##########################################################################


  void
  bindActions()
  {
    // The resources are keyed by the actions class name, which is the same key RuleTreeContextMenu
    // uses to fetch these actions for its items.
    ActionResources actions = ResourceBundleFactory.instance().
      getActionResources( RuleSetViewActions.class.getName() );

    // Each name here must match the name unbound in unbindActions and the name used to build the
    // context menu.
    actions.handleBindAction( "_actionNewRule",    new NewActionHandler()    );
    actions.handleBindAction( "_actionRenameRule", new RenameActionHandler() );
    actions.handleBindAction( "_actionActivateRule", new ActivateActionHandler() );
  }

  void
  unbindActions()
  {
    ActionResources actions = ResourceBundleFactory.instance().
      getActionResources( RuleSetViewActions.class.getName() );

    actions.handleUnbindAction( "_actionNewRule"    );
    actions.handleUnbindAction( "_actionRenameRule" );
    actions.handleUnbindAction( "_actionActivateRule" );
  }

  //------------------------------------------------------------
  //-- NewActionHandler
  //------------------------------------------------------------

  public class
    NewActionHandler
      extends ActiveViewActionHandler
  {
    /**
     * Does nothing when the active view is not a rule-set view.
     */
    public void
    doAction()
    {
      IView view = getView();

      if( view instanceof RuleSetView )
      {
        ((RuleSetView)view).addNewRule();
      }
    }

    public boolean
    canDoAction()
    {
      IView view = getView();

      if( !(view instanceof RuleSetView) )
      {
        return false;
      }

      // Any selection enables adding a rule, including the top node, because unlike rename there
      // is no parent check.
      RuleTreeNode ruleSelection = ((RuleSetView)view).getSelectedRule();

      return ruleSelection != null;
    }
  }

  //------------------------------------------------------------
  //-- RenameActionHandler
  //------------------------------------------------------------

  class
    RenameActionHandler
      extends ActiveViewActionHandler
  {
    public void
    doAction()
    {
      IView view = getView();

      if( view instanceof RuleSetView )
      {
        ((RuleSetView)view).showRenameRuleDialog();
      }
    }

    public boolean
    canDoAction()
    {
      IView view = getView();

      if( !(view instanceof RuleSetView) )
      {
        return false;
      }

      RuleTreeNode ruleSelection = ((RuleSetView)view).getSelectedRule();
      // A node with no parent is the top of the tree, so the top node can never be renamed.
      return ruleSelection != null && ruleSelection.getParent() != null;
    }
  }

  /**
   * Implements the toggle interface so menu items show isSelected as a check mark that reflects
   * whether the selected rule is enabled.
   */
  public class ActivateActionHandler extends ActiveViewActionHandler implements ToggleConditionalActionHandler {

    public void doAction() {
      IView view = getView();

      if( view instanceof RuleSetView ) {
        RuleTreeNode ruleSelection = ((RuleSetView) view).getSelectedRule();
        // Only RuleNode selections are toggled; any other selection makes the action a no-op even
        // when canDoAction is true.
        if (ruleSelection instanceof RuleNode) {
          // The flag is flipped before activateRule is called, so the view sees the new state;
          // setRuleDisabled also drops the cached generated source.
          ruleSelection.setRuleDisabled(!ruleSelection.isRuleDisabled());
          ((RuleSetView) view).activateRule((RuleNode) ruleSelection);
        }
      }
    }

    public boolean canDoAction() {
      IView view = getView();
      if (!(view instanceof RuleSetView)) {
        return false;
      }
      RuleTreeNode ruleSelection = ((RuleSetView) view).getSelectedRule();
      return ruleSelection != null && ruleSelection.getParent() != null;
    }

    public boolean isSelected() {
      IView view = getView();
      if( !(view instanceof RuleSetView) ) {
        return false;
      }
      RuleTreeNode ruleSelection = ((RuleSetView)view).getSelectedRule();
      // With no selection, or with the top node selected, the item shows unchecked.
      if( ruleSelection == null || ruleSelection.getParent() == null ) {
        return false;
      } else {
        // Checked means enabled: a rule carrying the disabled flag shows unchecked.
        return !ruleSelection.isRuleDisabled();
      }
    }
  }


}
