/*
 * Starts the full studio on a copy of the sample configuration and checks that startup reaches
 * STARTED with the main frame showing. It also checks that the configuration module's resource
 * trees include Workflows and Typelists.
 */
package com.elnovio.studio.main;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void startsWithTheSampleConfigurationAndShowsItsResourceTrees() throws Exception {
    // The sample is copied into one temporary folder, and the studio gets a second folder of its
    // own.
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    Main.waitForStudioToStartOrFail();

    assertEquals( Main.StartupState.STARTED, Main.getStartupState() );
    List<String> trees = new ArrayList<>();
    // The frame and the trees are read on the event thread; the names are collected into a list
    // and checked afterwards.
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
