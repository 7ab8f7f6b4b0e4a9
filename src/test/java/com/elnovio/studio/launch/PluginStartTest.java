package com.elnovio.studio.launch;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class PluginStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void startsOnSampleConfigurationAndOpensPageFileInItsEditor() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    System.setProperty( "idea.config.path", tmp.newFolder( "config" ).getPath() );
    System.setProperty( "idea.system.path", tmp.newFolder( "system" ).getPath() );
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );

    // the command line of the start: project folder and the file to open
    Main.main( new String[]{app.getPath(), pcf.getPath()} );

    Project[] open = ProjectManager.getInstance().getOpenProjects();
    Project project = open[open.length - 1];
    // the project-load work found the configuration module of the sample
    assertTrue( StudioApplication.getInstance( project ).isCustomerBuild() );

    FileEditor[] selected = FileEditorManager.getInstance( project ).getSelectedEditors();
    assertEquals( 1, selected.length );
    assertTrue( String.valueOf( selected[0] ), selected[0] instanceof PCFFileEditor );
    PCFFileEditor editor = (PCFFileEditor) selected[0];
    assertEquals( pcf.getCanonicalFile(), new File( editor.getVirtualFile().getPath() ).getCanonicalFile() );
    assertEquals( "ClaimSummary", ((PCFEditorView) editor.getView()).getBuilder().getRootController().getXmlTag().getAttributeValue( "id" ) );
  }
}
