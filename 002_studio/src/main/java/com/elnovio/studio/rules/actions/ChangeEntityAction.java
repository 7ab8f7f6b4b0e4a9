/*
 * Changes the root entity of the rule set shown in a selected rule editor. It walks the selected
 * file editors to the first IJRuleEditor, and if that editor holds a RuleSetView that accepts an
 * edit, it runs changeRootEntity through RuleEditorUtil.runInCommand under a localized command
 * name, passing the root of the selected rule.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.IJRuleEditor;
import com.elnovio.studio.rules.RuleEditorUtil;
import com.elnovio.studio.rules.RuleSetView;
import com.elnovio.studio.rules.RuleTreeNode;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;

public class ChangeEntityAction extends AnAction {

  public ChangeEntityAction() {
    super(RulesBundle.message("RuleSetResourceTree.Change_root_entity"));
  }

  @Override
  public void actionPerformed( final AnActionEvent e )
  {
    FileEditorManager mgr = FileEditorManager.getInstance(e.getProject());
    for( final FileEditor editor: mgr.getSelectedEditors() )
      if( editor instanceof IJRuleEditor )
      {
        IView view = ((IJRuleEditor) editor).getView();
        if( view instanceof RuleSetView )
        {
          final RuleSetView ruleView = (RuleSetView) view;

          // A refused edit ends the whole action; later editors are not tried.
          if( !ruleView.acceptEdit() )
          {
            return;
          }

          RuleEditorUtil.runInCommand( e.getProject(), RulesBundle.message( "Command.ChangeRootEntity" ), () -> {
              // The selection is read inside the command when it runs, and a null selection makes
              // the command do nothing.
              RuleTreeNode selectedRule = ruleView.getSelectedRule();
              if( selectedRule != null )
              {
                ruleView.changeRootEntity( selectedRule.getRoot() );
              }
            }
          );
        }
        // The loop ends at the first rule editor even when its view is not a RuleSetView, so later
        // editors are never examined.
        break;
      }
  }
}
