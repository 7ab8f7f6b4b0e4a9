package com.elnovio.studio.project;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * What the studio keeps in its project settings comes back at its next start: the GUnit test
 * configurations, the Gosu editor's colours and the recently used views.
 */
public class SavedSettingsRestartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 180000)
  public void savedTestsColoursAndRecentViewsAreReadAtTheNextStart() throws Exception {
    File studio = tmp.newFolder( "studio" );
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), studio );
    SampleConfiguration.open( "SampleTest" );
    SampleConfiguration.open( "SampleService" );
    EventQueue.invokeAndWait( () -> {
      ProjectProperties properties = ProjectProperties.getInstance();
      // the configuration that GUnit > Run makes for the test class, and keywords in red
      ((GosuTestClassResourceTree)SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTest" ))
        .findOrCreateTestInstance( properties.getTestRunnerPropertiesOptions() );
      properties.getGosuEditorPropertiesOptions().getStyle( "keyword" ).setAttributeValue( GosuEditorStyleProperties.COLOR_FORE, "255 0 0" );
      ProjectProperties.save();
    } );

    // the next start reads the settings from the studio folder
    ProjectProperties.initialize( studio );
    ProjectProperties read = ProjectProperties.getInstance();
    assertEquals( "sample.SampleTest", read.getTestRunnerPropertiesOptions().getSavedGUnitTests().getTest( "SampleTest" ).getClassName() );
    assertEquals( "255 0 0", read.getGosuEditorPropertiesOptions().getStyle( "keyword" ).getAttributeValue( GosuEditorStyleProperties.COLOR_FORE ) );
    List<String> views = new ArrayList<String>();
    for( MRUView view : read.getScreenPropertiesOptions().getMruViews() ) {
      views.add( view.getValue() );
    }
    assertTrue( views.toString(), views.toString().contains( "/sample.SampleTest" ) && views.toString().contains( "/SampleService" ) );
  }
}
