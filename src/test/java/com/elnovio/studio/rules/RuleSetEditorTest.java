package com.elnovio.studio.rules;

import com.intellij.idea.Main;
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
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
    ruleSet = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/rules/Sample/SampleRuleSet.grs" ) );
    assertTrue( new IJRuleEditorProvider().accept( project, ruleSet ) );
  }

  @Test
  public void readsSampleRuleSet() {
    RuleSetNode node = RuleEditorUtil.read( ruleSet, project );
    assertEquals( "rules.Sample.SampleRuleSet", node.getQualifiedClassName() );
    assertEquals( "SampleRuleSet", node.getRuleName() );
    assertFalse( node.isRuleDisabled() );
    assertEquals( "entity.Sample", node.getRuleType() );
  }

  @Test
  public void newRuleOfTheEditorIsWrittenToTheRuleSetFolder() throws Exception {
    IJRuleEditor[] editor = new IJRuleEditor[1];
    SwingUtilities.invokeAndWait( () -> {
      editor[0] = new IJRuleEditor( project, ruleSet );
      RuleSetView view = (RuleSetView) editor[0].getView();
      view.selectTreeRule( view.getRoot() );
      view.createNewRule( "Check Name" );
    } );

    File dir = new File( ruleSet.getParent().getPath(), "SampleRuleSet_dir" );
    assertEquals( "CheckName\n", FileUtils.readFileToString( new File( dir, "order.txt" ), StandardCharsets.UTF_8 ) );
    String rule = FileUtils.readFileToString( new File( dir, "CheckName.gr" ), StandardCharsets.UTF_8 );
    assertTrue( rule, rule.contains( "@gw.rules.RuleName(\"Check Name\")" ) );
    RuleSetNode reread = RuleEditorUtil.read( ruleSet, project );
    assertEquals( 1, reread.getChildCount() );
    assertEquals( "Check Name", reread.getChildAt( 0 ).getRuleName() );
  }
}
