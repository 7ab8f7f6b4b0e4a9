/*
 * Copies the sample application, adds to its extension file one typekey that names a typelist
 * called GradeType, and starts the studio on that copy. It then finds the data model file under
 * the module's data model tree on the Swing event thread and verifies it. The test expects exactly
 * one error, and that error's display name must mention both the field and the typelist.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DataModelVerifyTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void verifyOfTheDataModelReportsTheTypekeyOfAnUnknownTypelist() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File extension = new File( app, "config/extensions/Sample.etx" );
    // The typekey goes in just before the closing extension tag, so the file stays well-formed and
    // gains only this one field.
    FileUtils.writeStringToFile( extension, FileUtils.readFileToString( extension, StandardCharsets.UTF_8 ).replace( "</extension>",
      "  <typekey name=\"Grade\" typelist=\"GradeType\" desc=\"Grade of the sample\"/>\n</extension>" ), StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    // invokeAndWait runs the tree walk and verify on the event thread and blocks until both
    // finish. A failed assertion inside the lambda comes back to the test as a thrown exception.
    EventQueue.invokeAndWait( () -> {
      DataModelFileTree sample = null;
      for( IResourceTree child : IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( child instanceof RootDataModelResourceTree ) {
          for( IResourceTree folder : child.getChildren() ) {
            for( IResourceTree file : folder.getChildren() ) {
              if( file instanceof DataModelFileTree ) {
                // The last DataModelFileTree found in any folder is the one kept. If none is
                // found, sample stays null and the verify call below throws NullPointerException.
                sample = (DataModelFileTree)file;
              }
            }
          }
        }
      }
      // Single-element arrays act as out parameters: verify stores its warning and error counts in
      // slot 0.
      int[] warnings = {0};
      int[] errors = {0};
      SourceInfoTree result = sample.verify( true, false, warnings, errors );
      assertEquals( 1, errors[0] );
      String issue = ((SourceInfoTree)result.getChildAt( 0 )).getSourceInfoNode().getDisplayName();
      assertTrue( issue, issue.contains( "Grade" ) && issue.contains( "GradeType" ) );
    } );
  }
}
