/*
 * Creates a PCF file from the project view. It asks for a name, mode and template in a
 * NewPCFDialog opened on the selected folder, creates the file through PCFFileController inside a
 * write action, and opens the new file in an editor. Its update step is shared with the folder
 * action and shows and enables the action only for selections at or under the module's
 * config/web/pcf folder.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFFileController;
import com.elnovio.studio.pcf.PCFFileTemplate;
import com.elnovio.studio.pcf.PCFIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.GosuModuleUtil;

import java.io.IOException;

public class NewPCFAction extends AnAction
{
  protected static final Logger LOG = Logger.getInstance( NewPCFAction.class );
  /**
   * Localized label, used as both the action's text and its description.
   */
  public static final String PCF = PCFBundle.message( "NewPCFDialog.New_PCF_File" );

  public NewPCFAction()
  {
    super( PCF, PCF, PCFIcons.PCF_FILE );

  }

  public void actionPerformed( AnActionEvent e )
  {
    VirtualFile parent = e.getData( PlatformDataKeys.VIRTUAL_FILE );
    Project project = e.getProject();
    // With no selected file or no project there is nowhere to create the file, so the action does
    // nothing.
    if( parent == null || project == null )
    {
      return;
    }

    NewPCFDialog dialog = new NewPCFDialog( parent, e.getProject() );
    dialog.show();
    // Cancelling the dialog stops here, before anything is written.
    if( !dialog.isOk() )
    {
      return;
    }

    final PCFFileTemplate template = dialog.getTemplate();
    // Stays null if creation throws, in which case no editor is opened.
    final VirtualFile[] fileArr = {null};
    try
    {
      // Creating the file changes the virtual file system, so it runs inside the application write
      // action. An IOException from create is passed out of the action and logged below.
      fileArr[0] = ApplicationManager.getApplication().runWriteAction( (ThrowableComputable<VirtualFile, IOException>)() ->
      {
        String name = dialog.getName();
        String mode = dialog.getMode();
        return  PCFFileController.instance().create( parent, name, mode, template, project );
      } );
    }
    catch( IOException ex )
    {
      LOG.error( ex );
    }
    VirtualFile newPcfFile = fileArr[0];
    if( newPcfFile != null )
    {
      FileEditorManager.getInstance( project ).openFile( newPcfFile, true );
    }
  }

  @Override
  public void update( AnActionEvent e )
  {
    updateImpl( e );
  }

  /**
   * Static, so NewPCFFolderAction applies the same visibility rule.
   */
  public static void updateImpl( AnActionEvent e )
  {
    boolean enabled = false;

    VirtualFile selection = e.getData( PlatformDataKeys.VIRTUAL_FILE );
    if( selection != null )
    {
      VirtualFile contentRoot = GosuModuleUtil.findContentRoot( selection, e.getProject() );
      // Example: with pcfRoot /m/config/web/pcf, the folder /m/config/web/pcf/admin enables the
      // action, but /m/config/web/pcfx does not, because of the trailing slash in the prefix test.
      VirtualFile pcfRoot = contentRoot != null ? contentRoot.findFileByRelativePath( "config/web/pcf" ) : null;
      // Enabled only for selections whose canonical path is the module's config/web/pcf
      // path or lies beneath it.
      enabled = pcfRoot != null && ( selection.getCanonicalPath().equals( pcfRoot.getCanonicalPath() ) ||
                                     selection.getCanonicalPath().startsWith( pcfRoot.getCanonicalPath() + "/" ) );
    }

    Presentation presentation = e.getPresentation();
    // Outside PCF folders the action is hidden as well as disabled.
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }
}
