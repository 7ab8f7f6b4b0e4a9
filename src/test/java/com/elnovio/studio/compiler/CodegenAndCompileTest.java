package com.elnovio.studio.compiler;

import com.elnovio.studio.compiler.gradle.GWVersionCompiler;
import com.elnovio.studio.compiler.gradle.PlatformConfigCompiler;
import com.elnovio.studio.compiler.gradle.WebAppCompiler;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Codegen and Studio Compile of the plug-in started without a display on a copy of the sample, as
 * their menu items run them.
 */
public class CodegenAndCompileTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launch() throws Exception {
    app = SampleProject.launchHeadless( tmp );
    project = SampleProject.project();
  }

  @Test
  public void aCompileRunsEachOfTheStudioCompileTasksOnce() {
    List<Class<?>> tasks = new ArrayList<>();
    for( CompileTask task : CompilerManager.getInstance( project ).getBeforeTasks() ) tasks.add( task.getClass() );
    for( CompileTask task : CompilerManager.getInstance( project ).getAfterTasks() ) tasks.add( task.getClass() );
    for( Class<?> task : new Class<?>[]{PlatformConfigCompiler.class, GWVersionCompiler.class, WebAppCompiler.class} ) {
      assertEquals( task.getSimpleName(), 1, tasks.stream().filter( task::equals ).count() );
    }
  }

  @Test
  public void generatePCFGeneratesTheGoodPagesAndNamesTheMalformedOne() throws Exception {
    File broken = new File( app, "config/web/pcf/claim/BrokenPage.pcf" );
    FileUtils.writeStringToFile( broken, "<PCF>\n  <Page id=\"BrokenPage\"\n", StandardCharsets.UTF_8 );
    generatePCF();

    String messages = text( ToolWindowManager.getInstance( project ).getToolWindow( "Codegen" ) );
    assertTrue( new File( app, "generated/pcf/ClaimSummaryDV.gs" ).exists() && new File( app, "generated/pcf/ClaimSummary.gs" ).exists() );
    assertTrue( messages, messages.contains( broken.getPath() + " (3:1)" ) );
    FileUtils.forceDelete( broken );
  }

  @Test
  public void codegenAndCompileOnAPageFolderCompilesItThenTheSourcesGeneratedFromIt() throws Exception {
    generatePCF();
    List<String> compiled = new ArrayList<>();
    CompilerManager.getInstance( project ).addAfterTask( context -> {
      for( VirtualFile file : context.getCompileScope().getFiles( null, false ) ) compiled.add( file.getPath() );
      return true;
    } );
    StudioSettings.getInstance().setCompileAfterPCFCodegen( true );
    perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ),
             LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/web/pcf/claim" ) ) );

    String derived = new File( app, "generated/pcf/ClaimSummaryDV.gs" ).getPath();
    for( int i = 0; i < 600 && !compiled.contains( derived ); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( compiled.toString(), compiled.contains( new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" ).getPath() ) && compiled.contains( derived ) );
  }

  /** Codegen &gt; Generate PCF, until the sources of the sample's pages are written. */
  private static void generatePCF() throws Exception {
    for( AnAction a : ((DefaultActionGroup)ActionManager.getInstance().getAction( "CodegenMenu" )).getChildren( null ) ) {
      if( "Generate PCF".equals( a.getTemplatePresentation().getText() ) ) perform( a, null );
    }
    File last = new File( app, "generated/pcfc/expressions/ClaimSummaryDVExpressions.gs" );
    for( int i = 0; i < 300 && !last.exists(); i++ ) {
      Thread.sleep( 100 );
    }
    SwingUtilities.invokeAndWait( () -> { } );
  }

  /** Runs the action as its menu item does, with the folder given selected. */
  private static void perform( AnAction action, VirtualFile selected ) throws Exception {
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", action.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE_ARRAY.is( id ) && selected != null ? new VirtualFile[]{selected} : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( action, event ) );
  }

  /** The text that the tool window shows. */
  private static String text( ToolWindow window ) throws Exception {
    StringBuilder text = new StringBuilder();
    if( window != null && window.getContentManager().getContentCount() > 0 ) {
      SwingUtilities.invokeAndWait( () -> collect( window.getContentManager().getContent( 0 ).getComponent(), text ) );
    }
    return text.toString();
  }

  private static void collect( Component c, StringBuilder text ) {
    if( c instanceof JTextComponent ) text.append( ((JTextComponent)c).getText() ).append( '\n' );
    if( c instanceof JList ) {
      for( int i = 0; i < ((JList<?>)c).getModel().getSize(); i++ ) text.append( ((JList<?>)c).getModel().getElementAt( i ) ).append( '\n' );
    }
    if( c instanceof Container ) {
      for( Component child : ((Container)c).getComponents() ) collect( child, text );
    }
  }
}
