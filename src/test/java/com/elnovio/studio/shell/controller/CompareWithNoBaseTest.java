package com.elnovio.studio.shell.controller;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.webservices.RootWebServicesResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * Edit > Compare with Base on the sample laid out as a copy-on-edit customer module over a base
 * module (modules-base.xml), of a resource that the base module has no copy of.
 */
public class CompareWithNoBaseTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void saysThatAResourceWithoutCopyInTheBaseModuleHasNoBaseVersion() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    FileUtils.copyFile( new File( app, "modules-base.xml" ), new File( app, "modules.xml" ) );
    File studio = tmp.newFolder( "studio" );
    File compared = new File( tmp.getRoot(), "compared.txt" );
    File diffTool = new File( tmp.getRoot(), "difftool.sh" );
    FileUtils.writeStringToFile( diffTool, "#!/bin/sh\necho \"$1 $2\" > " + compared.getPath() + "\n", StandardCharsets.UTF_8 );
    assertTrue( diffTool.setExecutable( true ) );
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\" last-tree-node=\"External Editors\">\n" +
                                 "  <external-editors diffTool=\"" + diffTool.getPath() + "\"/>\n</project-properties>\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, studio );

    SampleConfiguration.open( SampleConfiguration.node( RootWebServicesResourceTree.class, "IncidentService" ) );
    // Window > Select in Resources, then Edit > Compare with Base
    EventQueue.invokeAndWait( () -> run( "_actionFindSelectedInResources" ) );
    EventQueue.invokeLater( () -> run( "_actionDiff" ) );
    JDialog box = StudioUser.dialog();
    assertEquals( StudioDisplayKeys.instance().resolve( "StudioController.This_file_does_not_have_a_base_ve" ), StudioUser.message( box ) );
    StudioUser.press( box, "OK" );
    assertFalse( "no diff tool started", compared.exists() );
  }

  private static void run( String id ) {
    assertTrue( id + " is enabled", IShell.GET.instance().getAction( id ).isEnabled() );
    IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), 0, id ) );
  }
}
