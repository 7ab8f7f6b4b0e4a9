/*
 * Menu action that starts a full code generation run for a single generator. Its text and
 * description both come from the bundle's action.text message with the generator's name filled in.
 * On click, pending edits are committed and saved, and then the project's CodegenProjectComponent
 * runs full generation for this generator's class. update hides the action when the app codes do
 * not match and disables it while codegen is already active.
 */
package com.elnovio.studio.codegen;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

public class CodegenAction extends AnAction {
  private IJCodeGenerator _generator;

  public CodegenAction(IJCodeGenerator generator) {
    super( getMessage( generator.getName() ), getMessage( generator.getName() ), generator.getIcon() );

    _generator = generator;
  }

  private static String getMessage( String generatorName )
  {
    return StudioBundle.message( "action.text", generatorName );
  }
  
  @Override
  public void actionPerformed( AnActionEvent event )
  {
    Project project = event.getProject();
    if( project != null )
    {
      // Committing PSI and then saving every document puts the latest edits on disk before
      // generation starts reading files.
      PsiDocumentManager.getInstance( project ).commitAllDocuments();
      FileDocumentManager.getInstance().saveAllDocuments();
      CodegenProjectComponent.getInstance( project ).runFullGeneration( _generator.getClass() );
    }
  }

  @Override
  public void update( AnActionEvent e )
  {
    Project project = e.getProject();
    Presentation presentation = e.getPresentation();
    if( project != null )
    {
      presentation.setVisible( isAvailable( project ) );
      presentation.setEnabled( !CodegenProjectComponent.getInstance( project ).isCodegenActive() );
    }
    else
    {
      // With no project the action is disabled, but its visibility is left as it was.
      presentation.setEnabled( false );
    }

    String message = getMessage(_generator.getName());
    presentation.setText( message );
    presentation.setDescription( message );
  }

  private boolean isAvailable( Project project )
  {
    //get app code from the project and compare it with this code generator's app code
    String projectAppCode = project.getUserData( StudioApplication.GW_APP_CODE );
    // The generator is looked up by class in the project component, not taken from this action's
    // own instance, and the action is hidden if the component has none.
    IJCodeGenerator codeGenerator = CodegenProjectComponent.getInstance( project ).getCodeGenerator( _generator.getClass() );
    if( codeGenerator == null )
    {
      return false;
    }
    String generatorAppCode = codeGenerator.getAppCode();
    // A null generator code fits any project. Otherwise the codes must be equal, so a non-null
    // generator code against a project with no code gives false.
    return generatorAppCode == null || generatorAppCode.equals( projectAppCode );
  }
}
