/*
 * An IDE action that creates a new .gx model file. update shows and enables the action only when
 * the selected file lies under a "gsrc" source root. actionPerformed shows the naming dialog for
 * the selection's folder and opens the created file in an editor. The file is written inside a
 * write action from a fixed XML template, with the chosen type's canonical name filled in.
 */
package com.elnovio.studio.gx.actions;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.GXIcons;
import com.elnovio.studio.util.FileUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.util.GosuModuleUtil;

import java.io.IOException;

public class NewGXModelAction extends AnAction {

  protected static final Logger LOG = Logger.getInstance( NewGXModelAction.class );

  public NewGXModelAction() {
    super( GXBundle.message( "NewGXModelDialog.Title" ),
           GXBundle.message( "NewGXModelDialog.Description" ),
           GXIcons.GXFILE );
  }

  @Override
  public void actionPerformed( AnActionEvent e ) {
    VirtualFile selection = e.getData( PlatformDataKeys.VIRTUAL_FILE );
    VirtualFile file = createGXModel( FileUtil.getFolder( selection ), e );
    // A null result means the dialog was cancelled, a field was empty, or the file already
    // existed.
    if( file != null ) {
      FileEditorManager.getInstance( e.getProject() ).openFile( file, true );
    }
  }

  protected VirtualFile createGXModel( final VirtualFile dir, AnActionEvent e ) {
    Module module = ModuleUtil.findModuleForFile( dir, e.getProject() );
    NewGXModelDialog dlg = new NewGXModelDialog( module, dir );
    dlg.show();
      
    if( dlg.getExitCode() == DialogWrapper.OK_EXIT_CODE ) {
      final String modelName = dlg.getModelName();
      final GosuPsiType entityType = dlg.getEntity();
      // Both values are needed: the name gives the file name and the type fills the template.
      if( modelName != null && entityType != null ) {
        // Creating and writing a virtual file must happen inside a write action; the Computable
        // carries the new file back out.
        VirtualFile file =  ApplicationManager.getApplication().runWriteAction( new Computable<VirtualFile>() {
          @Override
          public VirtualFile compute() {
            try {
              String fileName = modelName + "." + "gx";
              // Checks again inside the write action and returns null instead of overwriting an
              // existing file.
              if( dir.findChild( fileName ) != null ) {
                return null;
              }
              VirtualFile file = dir.createChildData( this, fileName );
              String content = TEMPLATE.replace( "%ENTITY%", entityType.getCanonicalText() );
              // String.getBytes() with no argument encodes in the platform default charset.
              file.setBinaryContent( content.getBytes() );
              return file;
            }
            catch( IOException ioe ) {
              // compute() cannot throw a checked exception, so the IOException is rethrown
              // unchecked.
              throw new RuntimeException( ioe );
            }
          }
        } );
        return file;
      }
    }
    return null;
  }

  @Override
  public void update( AnActionEvent e ) {
    //check if we should be shown or not
    VirtualFile selection = e.getData( PlatformDataKeys.VIRTUAL_FILE );
    // The same test drives both visibility and enablement, so the action is hidden wherever it
    // cannot run.
    boolean enabled = GosuModuleUtil.isUnderSourceRoot( "gsrc", selection, e.getProject() );
    Presentation presentation = e.getPresentation();
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }

  /**
   * The %ENTITY% placeholder is replaced with the chosen type's canonical name.
   */
  private static final String TEMPLATE =
     "<?xml version=\"1.0\"?>\n" +
     "<gx-model type=\"%ENTITY%\" xmlns=\"http://vendor.example/gx\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
     "  <includes/>\n" +
     "</gx-model>";
}
