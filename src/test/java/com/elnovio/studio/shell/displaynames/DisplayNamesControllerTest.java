package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.table.IGWSEditorAutomator;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DisplayNamesControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void columnAddedInTheEntityNameViewIsWrittenOnCommitInTheLayoutOfTheFile() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    DisplayNameView view = (DisplayNameView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Sample" ) );
    File file = view.getResourceTree().getFiles().get( 0 );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );

    EventQueue.invokeAndWait( () -> {
      // Add in the columns table, then the cells of the new row
      IGWSEditorAutomator columns = view.getAutomator().getDisplayNameColumnEditor();
      columns.add();
      int row = columns.getRowCount() - 1;
      columns.setValue( row, 0, "note" );
      columns.setValue( row, 1, "Sample.Note" );
    } );
    SampleConfiguration.commitChanges();

    // the added column is laid out as the one beside it
    String column = "    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n";
    assertEquals( original.replace( column, column + "    <Column name=\"note\" beanPath=\"Sample.Note\"/>\n" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
