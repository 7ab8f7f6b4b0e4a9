package com.elnovio.studio.main;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void startsWithTheSampleConfigurationAndShowsItsResourceTrees() throws Exception {
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    File studioDir = tmp.newFolder( "studio" );
    // the product of the sample configuration: its plug-ins are in com/elnovio/studio/cc/config/plugin-config.xml
    System.setProperty( "product.code", "cc" );
    // presses OK on the message boxes of the start (the 64-bit JVM notice), as a user would
    Thread user = new Thread( () -> SampleConfiguration.pressFirstButtonOfMessageBoxes( () -> Main.getStartupState() == Main.StartupState.NOT_STARTED ) );
    user.setDaemon( true );
    user.start();

    Main.main( "-modulesFile", new File( app, "modules.xml" ).getPath(), "-studioDir", studioDir.getPath() );
    Main.waitForStudioToStartOrFail();

    assertEquals( Main.StartupState.STARTED, Main.getStartupState() );
    List<String> trees = new ArrayList<>();
    EventQueue.invokeAndWait( () -> {
      assertTrue( MainFrame.instance().isShowing() );
      ModuleResourceTree module = IShell.GET.instance().getRootResourceTree().getModuleTree( "configuration" );
      for( IResourceTree tree : module.getChildren() ) {
        trees.add( tree.getDisplayName() );
      }
    } );
    assertTrue( trees.toString(), trees.contains( "Workflows" ) && trees.contains( "Typelists" ) );
  }
}
