// Stand-in for the application platform's plugin class loader (not the real platform).
package com.elnovio.pl.system.integration.plugins;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads the classes of a plugin folder (plugins/&lt;name&gt;/classes below the directory the
 * studio.plugins.dir property names, or the current one), before the application's.
 */
public class PluginContainer extends ClassLoader {
  private final String _name;

  public PluginContainer(String name) {
    super(PluginContainer.class.getClassLoader());
    _name = name;
  }

  public String getName() {
    return _name;
  }

  protected String getRootDir() {
    return new File(System.getProperty("studio.plugins.dir", "plugins"), _name).getPath();
  }

  private String classesDir() {
    return new File(getRootDir(), "classes").getPath();
  }

  protected Class<?> findClass(String name) throws ClassNotFoundException {
    File file = new File(classesDir(), name.replace('.', File.separatorChar) + ".class");
    if (!file.isFile()) {
      throw new ClassNotFoundException(name);
    }
    try {
      byte[] bytes = Files.readAllBytes(file.toPath());
      return defineClass(name, bytes, 0, bytes.length);
    } catch (IOException e) {
      throw new ClassNotFoundException(name, e);
    }
  }

  public Object newInstance(String className) {
    try {
      return loadClass(className).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new RuntimeException("Cannot create " + className, e);
    }
  }
}
