package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * Edit > Compare with Base on the sample laid out as a copy-on-edit customer module over a base
 * module (modules-base.xml).
 */
public class CompareWithBaseTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void comparesTheCustomerCopyWithTheBaseModulesFile() throws Exception {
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

    SampleConfiguration.open( "SampleService" );
    // Window > Select in Resources, then Edit > Compare with Base
    SampleConfiguration.run( "_actionFindSelectedInResources" );
    assertEquals( "SampleService", IShell.GET.instance().getSelectedResourceTree().getDisplayName() );
    SampleConfiguration.run( "_actionDiff" );
    for( int i = 0; i < 100 && !compared.exists(); i++ ) {
      Thread.sleep( 100 );
    }
    assertEquals( new File( app, "config/webservices/SampleService.wsc" ).getCanonicalPath() + " " +
                  new File( app, "modules/base/config/webservices/SampleService.wsc" ).getCanonicalPath(),
                  FileUtils.readFileToString( compared, StandardCharsets.UTF_8 ).trim() );
  }
}
