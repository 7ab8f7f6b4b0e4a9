package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.gx.GXFileCreator;
import com.elnovio.studio.shell.gx.GXModellerView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * File > New on a package of the sample's class tree: the new class or model is written into the
 * package's folder and opens in its editor.
 */
public class NewGosuResourceTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  /** The package "sample" of the module's class tree. */
  private static IResourceTree samplePackage() {
    for( IResourceTree root : ProjectController.instance().getModuleResourceTree( SampleConfiguration.MODULE ).getChildren() ) {
      if( root instanceof RootGosuClassResourceTree ) {
        for( IResourceTree pkg : root.getChildren() ) {
          if( ((GosuClassPackageResourceTree)pkg).getQualifiedPackageName().equals( "sample" ) ) {
            return pkg;
          }
        }
      }
    }
    throw new AssertionError( "No package sample in the class tree" );
  }

  @Test(timeout = 120000)
  public void classOpensInTheGosuEditor() throws Exception {
    StudioUser.createNew( GosuClassCreator.class, samplePackage() );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Greeter" );
    StudioUser.press( dialog, "OK" );

    IView view = StudioUser.view( GosuClassView.class );
    assertTrue( String.valueOf( view ), view instanceof GosuClassView );
    assertEquals( "sample.Greeter", view.getContentId() );
    assertEquals( "package sample\n\nclass Greeter {\n\n  construct() {\n\n  }\n\n}\n",
                  FileUtils.readFileToString( new File( app, "config/gsrc/sample/Greeter.gs" ), StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void xmlModelOfAnEntityOpensInTheModeller() throws Exception {
    StudioUser.createNew( GXFileCreator.class, samplePackage() );
    JDialog dialog = StudioUser.dialog();
    // the type to map (below the file name, which the dialog holds first); the file name follows
    // it, and is then changed, since the sample has an IncidentModel
    StudioUser.type( dialog, 1, "entity.Incident" );
    for( int i = 0; i < 100 && !StudioUser.text( dialog, 0 ).equals( "IncidentModel" ); i++ ) {
      Thread.sleep( 100 );
    }
    StudioUser.type( dialog, 0, "IncidentExport" );
    StudioUser.press( dialog, "OK" );

    IView view = StudioUser.view( GXModellerView.class );
    assertTrue( String.valueOf( view ), view instanceof GXModellerView );
    String written = FileUtils.readFileToString( new File( app, "config/gsrc/sample/IncidentExport.gx" ), StandardCharsets.UTF_8 );
    assertTrue( written, written.contains( "type=\"entity.Incident\"" ) );
  }
}
