package com.elnovio.studio.gx;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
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
    app = SampleProject.launchHeadless( tmp );
    project = SampleProject.project();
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
