package com.elnovio.studio.pcf;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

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
  }

  /** Opens the page file as the start opens a file given on its command line and returns its builder. */
  private static PCFBuilder open( File pcf ) throws Exception {
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( pcf );
    PCFBuilder[] builder = new PCFBuilder[1];
    SwingUtilities.invokeAndWait( () -> {
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( file, true ) ) {
        if( e instanceof PCFFileEditor ) builder[0] = ((PCFEditorView)((PCFFileEditor)e).getView()).getBuilder();
      }
    } );
    return builder[0];
  }

  private static XMLNodePanel panelWithId( PCFBuilder builder, String id ) {
    for( XMLNodePanel panel : builder.getNodeToPanelMap().values() ) {
      if( id.equals( panel.getXmlTag().getAttributeValue( "id" ) ) ) return panel;
    }
    throw new AssertionError( id );
  }

  @Test
  public void selectedWidgetsPropertyIsWrittenAndItsMistakeMarked() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String before = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    PCFBuilder builder = open( pcf );
    XMLNodePanel input = panelWithId( builder, "ClaimNumber" );
    SwingUtilities.invokeAndWait( () -> {
      // a click on the widget shows its properties
      builder.setSelection( input, false, true );
      assertNotNull( PropertiesPCFHelper.getSelectedPropertiesPanel( project ) );
      // the properties pane writes an edited value to the widget's tag this way
      PCFPsiUtil.setAttributeValue( input.getXmlTag(), "label", "\"Claim No\"" );
    } );
    assertEquals( before.replace( "&quot;Claim Number&quot;", "&quot;Claim No&quot;" ), FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 ) );

    // a widget without its required id is marked once the editor's verification has run again
    SwingUtilities.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( input.getXmlTag(), "id", null ) );
    SwingUtilities.invokeAndWait( () -> { } );
    XmlTag tag = input.getXmlTag();
    assertFalse( builder.getErrors( builder.getNodeToPanelMap().get( tag ) ).isEmpty() );
  }

  @Test
  public void newPageFileHasItsRootAndWidget() throws Exception {
    VirtualFile folder = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/web/pcf/claim" ) );
    // as New PCF creates the file that its dialog names
    VirtualFile created = ApplicationManager.getApplication().runWriteAction( (ThrowableComputable<VirtualFile, IOException>) () ->
      PCFFileController.instance().create( folder, "ClaimNotesDV", null, PCFFileTemplate.DetailViewPanel, project ) );
    String text = FileUtils.readFileToString( new File( created.getPath() ), StandardCharsets.UTF_8 );
    assertEquals( "ClaimNotesDV.pcf", created.getName() );
    assertTrue( text, text.startsWith( "<?xml version=\"1.0\"?>\n<PCF" ) );
    assertTrue( text, text.contains( "<DetailViewPanel id=\"ClaimNotesDV\"/>" ) && text.trim().endsWith( "</PCF>" ) );
  }
}
