/*
 * Creates a folder inside PCF directories by reusing the platform's create-directory support, with
 * PCF text and icon. It gets the target directory from the IDE view and asks for a name in an
 * input dialog. The validator passed to that dialog also performs the creation, and the created
 * element is then selected in the view. Visibility follows the same config/web/pcf rule as
 * NewPCFAction.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateDirectoryOrPackageAction;
import com.intellij.ide.actions.CreateDirectoryOrPackageHandler;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.file.PsiDirectoryFactory;

public class NewPCFFolderAction extends CreateDirectoryOrPackageAction
{
  public static final String NEW_PCF_FOLDER = PCFBundle.message( "NewPCFDialog.New_PCF_Folder" );

  public NewPCFFolderAction()
  {
    Presentation presentation = getTemplatePresentation();
    presentation.setText( NEW_PCF_FOLDER );
    presentation.setDescription( NEW_PCF_FOLDER );
    presentation.setIcon( PCFIcons.PCF_FOLDER );
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    final IdeView view = e.getData( LangDataKeys.IDE_VIEW );
    final Project project = e.getData( PlatformDataKeys.PROJECT );
    if( view == null || project == null )
    {
      return;
    }
    // May ask the user to pick one directory when the view offers several; null means none was
    // chosen.
    PsiDirectory directory = DirectoryChooserUtil.getOrChooseDirectory( view );
    if( directory == null )
    {
      return;
    }
    PsiDirectoryFactory factory = PsiDirectoryFactory.getInstance( project );
    // Separators passed to the handler for splitting the typed name are backslash and slash for
    // plain directories and a dot for packages.
    boolean isDirectory = !factory.isPackage( directory );
    CreateDirectoryOrPackageHandler validator = new CreateDirectoryOrPackageHandler( project, directory, isDirectory, isDirectory ? "\\/" : "." );
    // The returned text is not used; the validator keeps a record of what it created.
    Messages.showInputDialog(
      project,
      PCFBundle.message( "NewPCFDialog.New_PCF_Folder_Message" ),
      PCFBundle.message( "NewPCFDialog.New_PCF_Folder_Title" ),
      Messages.getQuestionIcon(),
      "",
      validator
    );

    // Null when the dialog was cancelled or nothing was created.
    PsiElement result = validator.getCreatedElement();
    if( result != null )
    {
      view.selectElement( result );
    }
  }

  @Override
  public void update( AnActionEvent e )
  {
    // Shares NewPCFAction's rule, so this action also appears only at or under config/web/pcf.
    NewPCFAction.updateImpl( e );
  }
}
