/*
 * Loads Java properties from a file, either into a new Properties object or into one the caller
 * supplies, and passes any IOException on to the caller.
 */
package com.elnovio.studio.update.io;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class Utils {
  public static Properties readProperties( File propFile ) throws IOException {
    Properties props = new Properties();

    loadPropsFile( props, propFile );

    return props;
  }

  public static void loadPropsFile( Properties props, File file ) throws IOException {
    // The reader is closed even if load fails, and FileReader decodes with the platform default
    // charset.
    try( Reader reader = new FileReader( file ) ) {
      props.load( reader );
    }
  }
}
