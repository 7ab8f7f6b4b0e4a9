/*
 * Holds three action-name constants for a rule set view and, through getActionsPath, gives the
 * ActionResources base the classpath location of the XML that defines its actions.
 */
package com.elnovio.studio.shell.rule.resources;

import com.elnovio.studio.util.actions.ActionResources;

public class RuleSetViewActions extends ActionResources
{
  public static final String NEW_RULE = "_actionNewRule";
  public static final String RENAME_RULE = "_actionRenameRule";
  public static final String ACTIVATE_RULE = "_actionActivateRule";

  protected String getActionsPath()
  {
    return "/com/elnovio/studio/shell/rule/resources/RuleSetViewActions.xml";
  }
}
