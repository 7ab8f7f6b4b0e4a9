/*
 * An automation contract for driving a rule set view. It covers selecting, creating, renaming,
 * moving, activating and deleting rules, plus cut, copy and paste. It also gives access to the
 * selected rule's conditions and actions editors, and reports focus, expansion, description and
 * deletability. Undo and redo come in two separate kinds: one for the rules tree and one for rule
 * source. The silent variants take a rule name directly.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;

public interface IRuleSetViewAutomator extends IAutomator
{
  public static final String ID_NAME = "name";

  public void selectRule( String ruleName );
  public RuleTreeNode getSelectedRule();
  
  public IGosuEditorAutomator getSelectedRuleConditionsEditor();
  public IGosuEditorAutomator getSelectedRuleActionsEditor();

  public void undoRulesTree();
  public void redoRulesTree();

  public void undoRulesSource();
  public void redoRulesSource();

  public void newRule();
  public void deleteRule();
  public void activateRule();
  public void renameRule();
  public boolean isRuleActive( RuleNode rule );
  public RuleTreeNode getRoot();
  public void renameRuleSilently(String ruleName);

  public void moveSelectedRule( String ruleName, boolean bMoveInSameParent );

  public RuleTreeNode getRule( String ruleName );
  public void newRuleSilently(String ruleName);

  public boolean isConditionsEditorFocused();
  public boolean isActionsEditorFocused();

  public void cut();
  public void copy();
  public void paste();
  
  public boolean isSelectedRuleExpanded();

  public String getRuleSetDescription();
  public boolean isRuleSetDescriptionVisible();
  public boolean canDelete();

}
