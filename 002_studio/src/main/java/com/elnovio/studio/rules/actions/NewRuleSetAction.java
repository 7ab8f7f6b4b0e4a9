/*
 * Creates a new rule set file from the project view. actionPerformed takes the selected file as
 * the target directory, using a selected .grs file's parent instead. It shows NewRuleSetDialog
 * and, on OK, calls createRuleSet, then selects the new file in the IDE view when both exist.
 * createRuleSet fills a RuleSetNode, passes it to RuleEditorUtil.create, and looks the resulting
 * file up by name. update shows the action only for selections whose qualified name starts with
 * "rules.".
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.RuleEditorUtil;
import com.elnovio.studio.rules.RuleIcons;
import com.elnovio.studio.rules.RuleSetNode;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.gosu.ij.util.ExceptionHandling;

public class NewRuleSetAction extends AnAction {

  public static final String RULE_SET = RulesBundle.message("RuleSetCreator.RuleSet");

  public NewRuleSetAction() {
    super(RULE_SET, RULE_SET, RuleIcons.RULESET_FOLDER);
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    VirtualFile parent = (VirtualFile)e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (parent == null) {
      return;
    }
    // With a .grs file selected, the new rule set becomes its sibling.
    if("grs".equals( parent.getExtension() )) {
      parent = parent.getParent();
    }

    NewRuleSetDialog dialog = new NewRuleSetDialog( parent, e.getProject() );
    dialog.show();
    // Any exit other than OK, including Cancel, creates nothing.
    if(dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
      return;
    }

    VirtualFile newRuleSet = createRuleSet(parent, dialog.getRuleSetName(), dialog.getDescription(),
      dialog.getEntityName(), e.getProject());

    IdeView view = LangDataKeys.IDE_VIEW.getData(e.getDataContext());
    if (newRuleSet != null && view != null) {
      PsiFile psiFile = PsiManager.getInstance(e.getProject()).findFile(newRuleSet);
      view.selectElement(psiFile);
    }
  }

  public static VirtualFile createRuleSet(VirtualFile dir, String ruleSetName, String description, String entityName,
    Project project) {
    String name = StringUtil.makeIdentifier(ruleSetName);
    // The class name joins the directory's qualified name and the identifier form of the entered
    // name with a dot.
    String strRuleSetClassName = RuleEditorUtil.getQualifiedName(dir) + "." + name;

    RuleSetNode node = new RuleSetNode(strRuleSetClassName, null, project);
    node.setRuleName( ruleSetName );  // in ruleset, name differs from class name
    node.setRelativeName( name );
    node.setRuleSetDescription(description);
    node.setRuleTypeName(StudioUtilities.getEntityTypeName(entityName));
    try
    {
      // A failed create shows a warning after unignorable exceptions have been rethrown; the
      // lookup below still runs.
      RuleEditorUtil.create(null, node, dir, "", "", "");
    } catch(Exception ex) {
      ExceptionHandling.rethrowUnignorableExceptions(ex);
      Messages.showWarningDialog( "Cannot create rule set: "+ex.getMessage(), "Error" );
    }
    // The lookup uses the raw entered name plus ".grs"; when no child of that name exists it
    // returns null, and actionPerformed then selects nothing.
    return dir.findChild(ruleSetName + ".grs");
	}

  @Override
	public void update( AnActionEvent e )
	{
    Presentation presentation = e.getPresentation();

    VirtualFile selection = (VirtualFile)e.getData(PlatformDataKeys.VIRTUAL_FILE);
    boolean enabled = false;
    if( selection != null )
    {
      try
      {
        String fqn = RuleEditorUtil.getQualifiedName( selection );
        // Only names strictly below the rules package qualify: "rules" alone is hidden, "rules.x"
        // is shown.
        enabled = fqn != null && fqn.startsWith( "rules." );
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
