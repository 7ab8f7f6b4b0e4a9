/*
 * Creates a rule set category as a subdirectory of the selected directory. update shows and
 * enables the action only for a directory whose qualified name is "rules" or begins with "rules.".
 * actionPerformed asks for the name in NewRuleSetCategoryDialog and, if the user accepts it,
 * creates a child directory of that name inside a write action. An IOException is logged, not
 * shown to the user.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.RuleEditorUtil;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PlatformIcons;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.IOException;

public class NewRuleSetCategoryAction extends AnAction {
  private static final Logger LOG = Logger.getInstance(NewRuleSetCategoryAction.class);

  public NewRuleSetCategoryAction() {
    super(RulesBundle.message("RuleSetCategoryCreator.RuleSetCategory"), RulesBundle.message("RuleSetCategoryCreator.RuleSetCategory"),
      PlatformIcons.PACKAGE_ICON);
  }

  public void actionPerformed( AnActionEvent e )
  {
    final VirtualFile rootDir = (VirtualFile)e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (rootDir == null) {
      return;
    }
    NewRuleSetCategoryDialog dialog = new NewRuleSetCategoryDialog( UIUtil.getFrame( null ), e.getProject() );
    dialog.setVisible( true );
    // isOk is read as soon as setVisible returns, so this relies on the dialog blocking until it
    // is closed.
    if( !dialog.isOk() )
    {
      return;
    }

    final String name = dialog.getRuleSetCategoryName();
    // The platform requires virtual file system changes to run inside a write action.
    ApplicationManager.getApplication().runWriteAction(
      () -> {
        try {
          rootDir.createChildDirectory( new SafeWriteRequestor() {}, name);
        } catch (IOException ex) {
          LOG.error(ex);
        }
      }
    );
  }

  @Override
	public void update( AnActionEvent e ) 
	{
    Presentation presentation = e.getPresentation();

    VirtualFile selection = (VirtualFile)e.getData(PlatformDataKeys.VIRTUAL_FILE);
    boolean enabled = false;
    if( selection != null && selection.isDirectory() )
    {
      try
      {
        String fqn = RuleEditorUtil.getQualifiedName( selection );
        // "rules" and "rules.a" enable the action, while "rulesx" does not, because the prefix
        // includes the dot.
        enabled = fqn != null && ("rules".equals( fqn ) || fqn.startsWith( "rules." ));
      }
      catch( Exception ex )
      {
          ExceptionHandling.rethrowUnignorableExceptions(ex);
          // A failure while resolving the name leaves the action hidden and disabled.
          ex.printStackTrace();
      }
    }
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
	}
}
