/*
 * Links the IDE to other local processes through a LocalDatagramClient on the fixed port. The
 * client starts when the application component is initialized and stops when it is disposed. A
 * message of the form GOTO:<type> opens, in every open project, the PCF files indexed under that
 * type name and brings the project frame to the front; no other message is acted on here.
 */
package com.elnovio.studio.pcf.server;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.util.UIUtil;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class StudioCommunicationServer implements ApplicationComponent
{
  public static final int PORT = 11170;
  public static final String REFRESH_PCF_COMMAND = "REFRESH-PCF";
  public static final String GOTO_TYPE_PREFIX = "GOTO:";

  public static final Key<StudioCommunicationServer> KEY = Key.create( StudioCommunicationServer.class.getName() + "__INSTANCE__" );

  private LocalDatagramClient _dm;

  private void handleMessage( final String msg )
  {
    if ( msg.startsWith( GOTO_TYPE_PREFIX ) )
    {
      // Example: GOTO:pcf.Foo splits into GOTO and pcf.Foo, so typeName is pcf.Foo; any text after
      // a second colon is dropped.
      String[] strings = msg.split( ":" );
      if ( strings.length > 1 )
      {
        String typeName = strings[ 1 ];
        // Opening files and raising frames is Swing work, so it moves from the datagram read
        // thread to the event dispatch thread.
        SwingUtilities.invokeLater( () -> {
          for ( Project project : ProjectManager.getInstance().getOpenProjects() )
          {
            openTypeForProject( typeName, project );
          }
        } );
      }
    }
  }

  private void openTypeForProject( String typeName, Project project )
  {
    if ( typeName == null )
    {
      return;
    }

    // Every occurrence of pcf. is removed, so pcf.Foo becomes the index key Foo.
    typeName = typeName.replace( "pcf.", "" );
    // The search starts from the app test module, falling back to the app module and then to the
    // configuration module.
    Module topModule = StudioApplication.getInstance( project ).getAppTestModule();
    if ( topModule == null )
    {
      topModule = StudioApplication.getInstance( project ).getAppModule();
    }
    if ( topModule == null )
    {
      topModule = StudioApplication.getInstance( project ).getConfigurationModule();
    }
    // removeShadowedFiles filters the indexed files against the module's dependency scope, and
    // each file that remains is opened.
    Collection<VirtualFile> pcfFiles = PCFFileIndex.removeShadowedFiles( PCFFileIndex.getInstance()
      .getVirtualFiles( typeName, topModule ), topModule.getModuleWithDependenciesScope() );
    for ( VirtualFile file : pcfFiles )
    {
      PsiFile psifile = PsiManager.getInstance( project ).findFile( file );
      if ( psifile != null )
      {
        NavigationUtil.activateFileWithPsiElement( psifile );

        //!! Force the frame to the top
        JFrame jFrame = UIUtil.getFrame( project );
        // Clearing ICONIFIED restores a minimized frame; turning always-on-top on and then off
        // pushes the window above the others before focus is requested.
        jFrame.setExtendedState( jFrame.getExtendedState() & ~JFrame.ICONIFIED );
        jFrame.setState( JFrame.NORMAL );
        jFrame.setAlwaysOnTop( true );
        jFrame.toFront();
        jFrame.requestFocus();
        jFrame.setAlwaysOnTop( false );
      }
    }
  }

  public void stop()
  {
    // Valid only after start, which creates _dm.
    _dm.stop();
  }

  public void start()
  {
    _dm = new LocalDatagramClient( PORT )
    {
      @Override
      public void receiveMessage( String msg )
      {
        handleMessage( msg );
      }
    };
    _dm.start();
  }

  @Override
  public void initComponent()
  {
    start();
  }

  @Override
  public void disposeComponent()
  {
    stop();
  }

  @NotNull
  @Override
  public String getComponentName()
  {
    return "StudioCommunicationServer";
  }
}
