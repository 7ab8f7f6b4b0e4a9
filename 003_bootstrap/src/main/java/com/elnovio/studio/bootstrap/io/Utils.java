/*
 * Loads key-value pairs from a properties file into a Properties object, closing the reader even
 * when parsing fails.
 */
package com.elnovio.studio.bootstrap.io;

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

    public static void loadPropsFile( Properties props,  File file ) throws IOException
    {
      // FileReader decodes the file with the default charset.
      try( Reader reader = new FileReader(file) ) {
          props.load( reader );
      }
    }
}
