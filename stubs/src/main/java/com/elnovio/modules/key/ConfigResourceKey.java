// Stand-in for the application platform's configuration resource key (not the real platform).
package com.elnovio.modules.key;

/**
 * Names a configuration resource by its path relative to a module root.
 */
public class ConfigResourceKey {
  private final String _path;

  public ConfigResourceKey(String path) {
    _path = path;
  }

  public String getName() {
    return _path.substring(_path.lastIndexOf('/') + 1);
  }

  public String getPath() {
    return _path;
  }

  public String toString() {
    return _path;
  }
}
