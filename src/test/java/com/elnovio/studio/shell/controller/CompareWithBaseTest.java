/*
 * Checks that Compare with Base passes a customer copy and its base module copy to the configured
 * external diff tool, and that a resource with no base copy gets a message and no tool run. The
 * test first switches the sample to its base-module layout. It then writes a shell script as the
 * diff tool, which records its two arguments in a file, and names that script in the studio's
 * project properties before the studio starts. The recorded arguments are polled from that file,
 * and the message for the second resource is read through StudioUser.
 */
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
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * Edit > Compare with Base on the sample laid out as a copy-on-edit customer module over a base
 * module (modules-base.xml); a resource that the base module has no copy of has no base version.
 */
public class CompareWithBaseTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void comparesTheCustomerCopyWithTheBaseModulesFileAndSaysWhenThereIsNone() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // Copying modules-base.xml over modules.xml makes the studio start with the customer module
    // over a base module; without it no resource would have a base copy.
    FileUtils.copyFile( new File( app, "modules-base.xml" ), new File( app, "modules.xml" ) );
    File studio = tmp.newFolder( "studio" );
    File compared = new File( tmp.getRoot(), "compared.txt" );
    File diffTool = new File( tmp.getRoot(), "difftool.sh" );
    // The script writes its first and second arguments, joined by a space, to compared.txt, so the
    // file shows which two paths the studio passed and in what order.
    FileUtils.writeStringToFile( diffTool, "#!/bin/sh\necho \"$1 $2\" > " + compared.getPath() + "\n", StandardCharsets.UTF_8 );
    // setExecutable returns false when the permission cannot be set, so the test fails here rather
    // than at the polling timeout.
    assertTrue( diffTool.setExecutable( true ) );
    // Written into the studio folder before startStudio, so the diff tool setting is in place when
    // the studio starts.
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\" last-tree-node=\"External Editors\">\n" +
                                 "  <external-editors diffTool=\"" + diffTool.getPath() + "\"/>\n</project-properties>\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, studio );

    SampleConfiguration.open( "SampleService" );
    // Window > Select in Resources, then Edit > Compare with Base
    SampleConfiguration.run( "_actionFindSelectedInResources" );
    assertEquals( "SampleService", IShell.GET.instance().getSelectedResourceTree().getDisplayName() );
    SampleConfiguration.run( "_actionDiff" );
    // The diff tool runs as a separate process, so this polls up to 100 times at 100 ms, about 10
    // seconds, until the script has written something.
    for( int i = 0; i < 100 && compared.length() == 0; i++ ) {
      Thread.sleep( 100 );
    }
    // The customer copy is expected as the first argument and the base module's copy as the
    // second, compared by canonical path; trim drops the newline that echo adds.
    assertEquals( new File( app, "config/webservices/SampleService.wsc" ).getCanonicalPath() + " " +
                  new File( app, "modules/base/config/webservices/SampleService.wsc" ).getCanonicalPath(),
                  FileUtils.readFileToString( compared, StandardCharsets.UTF_8 ).trim() );

    // IncidentService has no copy in the base module
    assertTrue( compared.delete() );
    SampleConfiguration.open( SampleConfiguration.node( RootWebServicesResourceTree.class, "IncidentService" ) );
    SampleConfiguration.run( "_actionFindSelectedInResources" );
    SampleConfiguration.run( "_actionDiff" );
    // StudioUser.dialog polls up to 300 times at 200 ms for a showing dialog, which here is the
    // message box shown instead of a diff.
    JDialog box = StudioUser.dialog();
    assertEquals( StudioDisplayKeys.instance().resolve( "StudioController.This_file_does_not_have_a_base_ve" ), StudioUser.message( box ) );
    StudioUser.press( box, "OK" );
    assertFalse( "no diff tool started", compared.exists() );
  }
}
