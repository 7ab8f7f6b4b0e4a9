package com.elnovio.studio.rules;

import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class RuleSetEditorTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Project project;
  private static VirtualFile ruleSet;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    // started on the event thread, so the start's warnings (JAVA_HOME) go to the log instead of a modal dialog
    SwingUtilities.invokeAndWait( () -> {
      try {
        Main.main( new String[]{app.getPath()} );
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    project = ProjectManager.getInstance().getOpenProjects()[0];
    ruleSet = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/rules/Sample/SampleRuleSet.grs" ) );
  }

  @Test
  public void newRuleOfTheEditorIsWrittenAndRenamed() throws Exception {
    RuleSetView[] view = new RuleSetView[1];
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( ruleSet, true ) ) {
        if( e instanceof IJRuleEditor ) view[0] = (RuleSetView)((IJRuleEditor)e).getView();
      }
      assertEquals( "entity.Sample", view[0].getRoot().getRuleType() );
      view[0].selectTreeRule( view[0].getRoot() );
      view[0].createNewRule( "Check Name" );
    } );

    File dir = new File( ruleSet.getParent().getPath(), "SampleRuleSet_dir" );
    assertEquals( "CheckName\n", FileUtils.readFileToString( new File( dir, "order.txt" ), StandardCharsets.UTF_8 ) );
    String rule = FileUtils.readFileToString( new File( dir, "CheckName.gr" ), StandardCharsets.UTF_8 );
    assertTrue( rule, rule.contains( "@gw.rules.RuleName(\"Check Name\")" ) );

    SwingUtilities.invokeAndWait( () -> view[0].renameRuleSilent( (RuleNode)view[0].getRoot().getChildAt( 0 ), "Check Sample Name" ) );
    assertFalse( new File( dir, "CheckName.gr" ).exists() );
    assertEquals( rule.replace( "Check Name", "Check Sample Name" ).replace( "CheckName", "CheckSampleName" ),
                  FileUtils.readFileToString( new File( dir, "CheckSampleName.gr" ), StandardCharsets.UTF_8 ) );
    RuleSetNode reread = RuleEditorUtil.read( ruleSet, project );
    assertEquals( 1, reread.getChildCount() );
    assertEquals( "Check Sample Name", reread.getChildAt( 0 ).getRuleName() );
  }
}
