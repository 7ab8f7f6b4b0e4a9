package com.elnovio.studio.pcf;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class PCFEditorProviderTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void openProject() throws Exception {
    app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    // the launcher reads the plug-in descriptor, starts the components and opens the project folder
    com.intellij.idea.Main.main( new String[]{app.getPath()} );
    Project[] open = ProjectManager.getInstance().getOpenProjects();
    project = open[open.length - 1];
  }

  /** Opens the page file in the plug-in's own editor and returns its builder. */
  private static PCFBuilder openInBuilder( File pcf ) throws Exception {
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( pcf );
    FileEditorProvider provider = null;
    for( FileEditorProvider p : FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensions() ) {
      if( p instanceof PCFEditorProvider ) {
        provider = p;
      }
    }
    assertNotNull( "PCFEditorProvider is registered", provider );
    assertTrue( provider.accept( project, file ) );
    FileEditor[] editor = new FileEditor[1];
    FileEditorProvider pcfProvider = provider;
    SwingUtilities.invokeAndWait( () -> editor[0] = pcfProvider.createEditor( project, file ) );
    assertTrue( editor[0] instanceof PCFFileEditor );
    return ((PCFEditorView)((PCFFileEditor)editor[0]).getView()).getBuilder();
  }

  @Test
  public void opensPageFileAndFindsItsWidgets() throws Exception {
    PCFBuilder builder = openInBuilder( new File( app, "config/web/pcf/claim/ClaimSummary.pcf" ) );

    XMLNodePanel page = builder.getRootController();
    assertEquals( "ClaimSummary", page.getXmlTag().getAttributeValue( "id" ) );
    assertEquals( "Page", page.getMgr().getManagedNodeName() );
    XMLNodePanel screen = page.getChildren().get( 0 );
    assertEquals( "Screen", screen.getMgr().getManagedNodeName() );
    List<String> refs = new ArrayList<>();
    for( XMLNodePanel ref : screen.getChildren() ) {
      assertEquals( "PanelRef", ref.getMgr().getManagedNodeName() );
      refs.add( ref.getXmlTag().getAttributeValue( "def" ) );
    }
    assertEquals( Arrays.asList( "ClaimSummaryDV(claimNumber)", "ClaimContactsLV(claimNumber)" ), refs );
    assertEquals( 4, builder.getNodeToPanelMap().size() );
  }

  @Test
  public void attributeSetOnWidgetIsWrittenBackToPageFile() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    XMLNodePanel screen = openInBuilder( pcf ).getRootController().getChildren().get( 0 );

    // the property panel writes an edited value to the widget's tag this way
    SwingUtilities.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( screen.getXmlTag(), "id", "ClaimOverviewScreen" ) );

    String text = new String( Files.readAllBytes( pcf.toPath() ), StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( "<Screen id=\"ClaimOverviewScreen\">" ) );
    assertTrue( text, text.contains( "<PanelRef def=\"ClaimContactsLV(claimNumber)\"/>" ) );
  }
}
