package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.typelists.automation.ITypelistEditorAutomator;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class TypelistResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void typecodeAddedInTheTypelistViewAndTypedIntoItsCellsIsWrittenAsTheExtensionOnCommit() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File typelist = new File( app, "config/metadata/typelist/SampleType.tti" );
    String original = FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "SampleType" ) );
    // the typelist of the base configuration is extended: Yes to the question
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait( () -> {
      // the Add button of the Codes tab, then each cell typed into through the table's cell editor
      ITypelistEditorAutomator codes = view.getAutomator();
      codes.addTypecode();
      int row = codes.getTypecodeCount() - 1;
      assertEquals( 2, row );
      codes.setTypecodeField( row, "Code", "third" );
      codes.setTypecodeField( row, "Name", "Third" );
      codes.setTypecodeField( row, "Description", "The third kind" );
      codes.setTypecodeField( row, "Priority", "3" );
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();

    assertEquals( original, FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 ) );
    String extension = original.replace( "<typelist\n", "<typelistextension\n" )
        .substring( 0, original.indexOf( "  <typecode" ) + "extension".length() ) +
        "  <typecode\n" +
        "    code=\"third\"\n" +
        "    name=\"Third\"\n" +
        "    desc=\"The third kind\"\n" +
        "    priority=\"3\"/>\n" +
        "</typelistextension>\n";
    assertEquals( extension, FileUtils.readFileToString( new File( app, "config/extensions/SampleType.ttx" ), StandardCharsets.UTF_8 ) );
  }
}
