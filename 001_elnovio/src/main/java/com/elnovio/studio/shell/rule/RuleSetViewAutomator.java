/*
 * Forwards each automation call to one RuleSetView so a rule set view can be driven by script.
 * Rules are looked up by name from the view's root tree node, and the selection-based calls act on
 * whatever rule the view has selected. Cut, copy and paste use the studio frame's shared
 * clipboard.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.shell.StudioFrame;

/**
 * Automator for driving a rule set view
 */
class RuleSetViewAutomator implements IRuleSetViewAutomator {
  private RuleSetView _ruleSetView;

  public RuleSetViewAutomator(RuleSetView ruleSetView) {
    _ruleSetView = ruleSetView;
  }

  /**
   * The looked-up node is passed to the view as-is, even if the name matched nothing.
   */
  public void selectRule(String ruleName) {
    RuleTreeNode rule = getRule(ruleName);
    _ruleSetView.selectTreeRule(rule);
  }

  public RuleTreeNode getRule(String ruleName) {
    return _ruleSetView.getRoot().getRuleByRuleName(ruleName);
  }

  public RuleTreeNode getSelectedRule() {
    return _ruleSetView.getSelectedRule();
  }

  public RuleTreeNode getRoot() {
    return _ruleSetView.getRoot();
  }

  /**
   * Nothing happens when the target is not a RuleNode, including a null lookup result. The
   * selected rule is cast to RuleNode without a check.
   */
  public void moveSelectedRule(String targetName, boolean after) {
    final RuleTreeNode target = getRule(targetName);
    if (target instanceof RuleNode) {
      _ruleSetView.moveTreeTo((RuleNode)_ruleSetView.getSelectedRule(), (RuleNode)target, after);
    }
  }

  public IGosuEditorAutomator getSelectedRuleConditionsEditor() {
    return _ruleSetView.getRuleEditor().getCriteriaSection().getAutomator();
  }

  public IGosuEditorAutomator getSelectedRuleActionsEditor() {
    return _ruleSetView.getRuleEditor().getActionsSection().getAutomator();
  }

  public void undoRulesTree() {
    _ruleSetView.undoRulesTree();
  }

  public void redoRulesTree() {
    _ruleSetView.redoRulesTree();
  }

  public void undoRulesSource() {
    _ruleSetView.undoRulesSource();
  }

  public void redoRulesSource() {
    _ruleSetView.redoRulesSource();
  }

  public void newRuleSilently(String ruleName) {
    _ruleSetView.createNewRule(ruleName);
  }

  public void newRule() {
    _ruleSetView.addNewRule();
  }

  /**
   * Only CAN_DELETE counts; every other deletion state, including CAN_REVERT_TO_BASE, gives false.
   */
  public boolean canDelete() {
    return _ruleSetView.getDeletionState() == DeletionState.CAN_DELETE;
  }
  
  public void deleteRule() {
    _ruleSetView.removeRule();
  }

  public void renameRule() {
    _ruleSetView.showRenameRuleDialog();
  }

  public void renameRuleSilently(String newName) {
    _ruleSetView.renameRule(newName);
  }

  /**
   * Activates the rule currently selected in the view, not one looked up by name.
   */
  public void activateRule() {
    _ruleSetView.activateRuleDirectly(getSelectedRule());
  }

  /**
   * Reads the node passed in, not the view's current selection.
   */
  public boolean isRuleActive(RuleNode ruleSelection) {
    return ruleSelection.isActive();
  }

  public boolean isConditionsEditorFocused() {
    return _ruleSetView.isConditionsEditorFocused();
  }

  public boolean isActionsEditorFocused() {
    return _ruleSetView.isActionsEditorFocused();
  }

  public void cut() {
    _ruleSetView.clipCut(StudioFrame.instance().getClipboard());
  }

  public void copy() {
    _ruleSetView.clipCopy(StudioFrame.instance().getClipboard());
  }

  public void paste() {
    _ruleSetView.clipPaste(StudioFrame.instance().getClipboard());
  }

  public boolean isSelectedRuleExpanded() {
    return _ruleSetView.isSelectedRuleNodeExpanded();
  }

  public String getRuleSetDescription() {
    return _ruleSetView.getRuleSetDescription().getText();
  }

  /**
   * Uses Swing's isShowing, which is true only when the component and all its ancestors are
   * visible on screen.
   */
  public boolean isRuleSetDescriptionVisible() {
    return _ruleSetView.getRuleSetDescription().isShowing();
  }

}
