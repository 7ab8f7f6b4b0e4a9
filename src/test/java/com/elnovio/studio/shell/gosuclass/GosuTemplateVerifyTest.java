package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A template edited in its view is committed and verified: an expression that names no symbol and
 * a tag left open are reported at their lines.
 */
public class GosuTemplateVerifyTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void verifyReportsTheTemplatesErrors() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File template = new File( app, "config/gsrc/sample/Greeting.gst" );
    FileUtils.writeStringToFile( template, "<%@ params(name : String) %>\nHello ${name.toUpperCase()}!\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    GosuTemplateView view = (GosuTemplateView)SampleConfiguration.open( "Greeting" );
    EventQueue.invokeAndWait( () -> view.getEditor().getEditor().setText( view.getEditor().getText() + "You have ${bogusCount} messages.\nBye <%= name\n" ) );
    SampleConfiguration.commitChanges();
    assertTrue( FileUtils.readFileToString( template, StandardCharsets.UTF_8 ).endsWith( "Bye <%= name\n" ) );

    int[] warnings = new int[1];
    int[] errors = new int[1];
    List<String> shown = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( Object error : view.verify( false, false, warnings, errors ).getChildren() ) {
        shown.add( ((SourceInfoTree)error).getDisplayName() );
      }
    } );
    assertEquals( 2, errors[0] );
    assertTrue( shown.toString(), shown.toString().contains( "(3, 11) Could not resolve symbol for : bogusCount" ) );
    assertTrue( shown.toString(), shown.toString().contains( "(4, 4) Unclosed &lt;%" ) );
  }
}
