/*
 * Properties store with Boolean helpers that save booleans as strings and parse them back,
 * yielding null or a given default when a key is absent.
 */
package com.elnovio.studio.dom;

import java.util.Properties;

public class EditorState extends Properties {
  public Boolean getBoolean(String key) {
    Object o = get(key);
    // `parseBoolean` treats any text except case-insensitive "true" as false.
    return o != null ? Boolean.parseBoolean((String) o) : null;
  }
  public Boolean getBoolean(String key, boolean defaultValue) {
    Object o = get(key);
    return o != null ? Boolean.parseBoolean((String) o) : defaultValue;
  }
  public void putBoolean(String key, Boolean value) {
    put(key, value.toString());
  }
}
