package com.elnovio.studio.indexing;

import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.rules.actions.NewRuleSetDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class FileIndexTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;
  private static Module module;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launchHeadless( tmp );
    project = SampleProject.project();
    module = ModuleManager.getInstance( project ).findModuleByName( "configuration" );
  }

  @Test
  public void pageFileWrittenAfterwardsIsFoundUntilItIsDeleted() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/AddedPage.pcf" );
    assertFalse( PCFFileIndex.getInstance().isValidID( "AddedPage", project ) );

    FileUtils.write( pcf, "<?xml version=\"1.0\"?>\n<PCF>\n  <Page id=\"AddedPage\" title=\"&quot;Added&quot;\"/>\n</PCF>\n", StandardCharsets.UTF_8 );
    List<?> found = PCFFileIndex.getInstance().getVirtualFiles( "AddedPage", module );
    assertEquals( 1, found.size() );

    assertTrue( pcf.delete() );
    assertFalse( PCFFileIndex.getInstance().isValidID( "AddedPage", project ) );
  }

  @Test
  public void newRuleSetAcceptsAnEntityOfTheConfigurationOnly() {
    VirtualFile rules = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/rules/Sample" ) );
    assertTrue( EntityIndex.getEntityNames( module.getModuleContentWithDependenciesScope() ).contains( "Sample" ) );
    assertNull( NewRuleSetDialog.validateNewRule( rules, project, "IncidentRules", "Incident" ) );
    assertNotNull( NewRuleSetDialog.validateNewRule( rules, project, "IncidentRules", "NoSuchEntity" ) );
  }
}
