package com.elnovio.studio.gx;

import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class NewGXModelSourceRootTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
  }

  @Test
  public void newGXModelAndNewWSCFileShowInTheGsrcSourceRootOfTheModuleFile() {
    assertTrue( presentation( "Studio.gx.actions.NewGXModelAction", "config/gsrc/sample" ).isVisible() );
    assertTrue( presentation( "Studio.wsc.NewWSCFileAction", "config/gsrc/sample" ).isVisible() );
  }

  @Test
  public void newGXModelIsHiddenOutsideTheGsrcSourceRoot() {
    assertFalse( presentation( "Studio.gx.actions.NewGXModelAction", "config/web/pcf" ).isVisible() );
    assertFalse( presentation( "Studio.wsc.NewWSCFileAction", "config/web/pcf" ).isVisible() );
  }

  /** The presentation of the action as a menu shows it with the folder selected. */
  private static Presentation presentation( String actionId, String folder ) {
    VirtualFile selection = LocalFileSystem.getInstance().findFileByIoFile( new File( app, folder ) );
    AnAction action = ActionManager.getInstance().getAction( actionId );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", action.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE.is( id ) ? selection : null );
    action.update( event );
    return event.getPresentation();
  }
}
