/*
 * String identifiers for the rule set view's new-rule, rename-rule and change-root-entity actions.
 */
package com.elnovio.studio.rules.actions;

public class RuleSetViewActions {
  public static final String NEW_RULE = "Rule.New";
  public static final String RENAME_RULE = "Rule.Rename";
  public static final String CHANGE_ROOT_ENTITY = "Rule.ChangeRootEntity";
}
