package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.typelists.automation.ITypelistEditorAutomator;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The typelist editor of the Swing studio on the sample's base typelists: what the typelist schema
 * requires is reported by Verify, and a typecode of the base keeps its code.
 */
public class TypelistChecksTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  @Test(timeout = 120000)
  public void verifyReportsATypecodeWithoutCodeOneOfTwoWithTheSameCodeAndARetiredThatIsNoBoolean() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "SampleType" ) );
    // the typelist of the base configuration is extended: Yes to the question
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait( () -> {
      ITypelistEditorAutomator codes = view.getAutomator();
      codes.addTypecode();
      codes.setTypecodeField( 2, "Name", "Third" );
      codes.setTypecodeField( 2, "Retired", "maybe" );
      for( String name : new String[]{"Fourth", "Fifth"} ) {
        codes.addTypecode();
        int row = codes.getTypecodeCount() - 1;
        codes.setTypecodeField( row, "Code", "fourth" );
        codes.setTypecodeField( row, "Name", name );
      }
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();
    String extension = FileUtils.readFileToString( new File( app, "config/extensions/SampleType.ttx" ), StandardCharsets.UTF_8 );
    assertTrue( extension, extension.contains( "retired=\"maybe\"" ) );

    // Verify of the typelist, as the Verify dialog runs it on the resource
    List<String> reported = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      int[] errors = {0};
      SourceInfoTree result = ((TypelistResourceTree)SampleConfiguration.node( RootTypelistsResourceTree.class, "SampleType" )).verify( false, false, new int[1], errors );
      for( int i = 0; i < result.getChildCount(); i++ ) {
        reported.add( ((SourceInfoTree)result.getChildAt( i )).getSourceInfoNode().getDisplayName() );
      }
      assertEquals( 3, errors[0] );
    } );
    assertEquals( Arrays.asList( "SampleType typecode number 3 has no code",
                                 "SampleType typecode number 3: retired is maybe, not true or false",
                                 "SampleType typecode fourth: the code fourth is used twice" ), reported );
  }

  @Test(timeout = 120000)
  public void theCodeOfATypecodeOfTheBaseCannotBeEdited() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LossType" ) );
    EventQueue.invokeAndWait( () -> {
      try {
        // a double click on the code cell of AUTO, as the user renames it
        view.getAutomator().setTypecodeField( 0, "Code", "AUTOM" );
        fail( "the code of AUTO was edited" );
      }
      catch( AutomationFailureException e ) {
        assertTrue( e.getMessage(), e.getMessage().startsWith( "Could not edit cell" ) );
      }
      assertTrue( view.getAutomator().hasTypecode( "AUTO" ) );
    } );
  }
}
