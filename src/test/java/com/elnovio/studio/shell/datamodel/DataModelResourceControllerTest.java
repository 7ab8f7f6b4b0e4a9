/*
 * Checks the data model views. An entity extension edited in its view is written on Commit
 * Changes, and the metadata is then loaded again. The first context-menu item of an entity creates
 * its extension file in the data model namespace. File paths come from the app folder inherited
 * from SampleConfiguration.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JMenuItem;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DataModelResourceControllerTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void extensionEditedInItsViewIsWrittenOnCommitAndTheDataModelReadAgain() throws Exception {
    File file = new File( app, "config/extensions/Sample.etx" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    // Kept to compare by identity after the commit; a different instance shows the data model was
    // read again.
    MetadataLoader loaded = MetadataLoader.getInstance();
    DataModelView view = (DataModelView)SampleConfiguration.open( SampleConfiguration.node( RootDataModelResourceTree.class, "Sample.etx" ) );

    EventQueue.invokeAndWait( () -> view.getEditor().setText( view.getEditor().getText().replace( "value=\"200\"", "value=\"400\"" ) ) );
    SampleConfiguration.commitChanges();
    // First wait for the parser thread, then run an empty task on the event thread, so events
    // queued before it have run when the checks start.
    GosuEditor.waitOnParserThread();
    EventQueue.invokeAndWait( () -> {} );

    assertEquals( original.replace( "value=\"200\"", "value=\"400\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    assertNotSame( loaded, MetadataLoader.getInstance() );
  }

  @Test(timeout = 240000)
  public void extensionCreatedForAnEntityIsWrittenInTheDataModelNamespace() throws Exception {
    // The first item of the node's first context menu is the one taken to create the extension.
    JMenuItem create = (JMenuItem)SampleConfiguration.node( RootDataModelResourceTree.class, "SampleWorkflow.eti" ).getContextMenu()[0].getMenuItems()[0];
    EventQueue.invokeAndWait( () -> create.doClick( 0 ) );
    File extension = new File( app, "config/extensions/SampleWorkflow.etx" );
    String text = "";
    // The file is written after the click returns, so this polls up to 100 times at 100 ms; a
    // missing file reads as empty text.
    for( int i = 0; i < 100 && !text.contains( "entityName" ); i++ ) {
      Thread.sleep( 100 );
      text = extension.isFile() ? FileUtils.readFileToString( extension, StandardCharsets.UTF_8 ) : "";
    }
    assertTrue( text, text.contains( "xmlns=\"http://elnovio.com/datamodel\"" ) && text.contains( "entityName=\"SampleWorkflow\"" ) );
  }
}
