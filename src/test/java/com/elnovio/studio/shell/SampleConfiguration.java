package com.elnovio.studio.shell;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.pl.system.resource.IScmConfig;
import gw.api.scm.IScmAdapter;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies the sample configuration of stubs/app into a folder and points the modules and source
 * control (plain files) at the copy, as the studio does on start.
 */
public class SampleConfiguration {
  public static final String MODULE = "configuration";

  public static File copyTo( File dir ) throws IOException {
    FileUtils.copyDirectory( new File( "stubs/app" ), dir );
    ConfigFileAccess.init( new File( dir, "modules.xml" ) );
    PLDependencies.setScmConfig( new IScmConfig() {
      public IScmAdapter getSCMAdapter() {
        return FileSystemAdapter.getInstance();
      }

      public IScmAdapter getSCMAdapterNoProxy() {
        return FileSystemAdapter.getInstance();
      }
    } );
    return dir;
  }
}
