// Stand-in for the application platform's display key file (not the real platform).
package com.elnovio.pl.system.locale;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A display key file, read in its order.
 */
public class DisplayProperties {
  private final Map<String, String> _map = new LinkedHashMap<String, String>();

  public void load(File file) throws IOException {
    Properties properties = new Properties() {
      public synchronized Object put(Object key, Object value) {
        _map.put((String) key, (String) value);
        return super.put(key, value);
      }
    };
    try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      properties.load(in);
    }
  }

  public Map<String, String> toMap() {
    return new LinkedHashMap<String, String>(_map);
  }
}
