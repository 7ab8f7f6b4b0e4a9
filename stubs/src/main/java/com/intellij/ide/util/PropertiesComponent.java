// Stand-in for the IDE platform's persisted simple settings (not the real platform).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

public class PropertiesComponent {
  private static final Map<Project, PropertiesComponent> ourInstances = new WeakHashMap<>();
  private final Preferences myPrefs;

  private PropertiesComponent(Preferences prefs) {
    myPrefs = prefs;
  }

  public static PropertiesComponent getInstance() {
    return getInstance(null);
  }

  public static synchronized PropertiesComponent getInstance(Project project) {
    // Values go to the user's java.util.prefs store, with project values keyed by a hash of the
    // base path, unlike the platform, which keeps project values in the project's workspace file;
    // java.util.prefs also rejects keys or values longer than its fixed limits.
    return ourInstances.computeIfAbsent(project, p -> new PropertiesComponent(p == null
        ? Preferences.userNodeForPackage(PropertiesComponent.class)
        : Preferences.userNodeForPackage(PropertiesComponent.class).node(Integer.toHexString(p.getBasePath().hashCode()))));
  }

  public String getValue(String name) {
    return myPrefs.get(name, null);
  }

  public String getValue(String name, String defaultValue) {
    return myPrefs.get(name, defaultValue);
  }

  public void setValue(String name, String value) {
    if (value == null) myPrefs.remove(name); else myPrefs.put(name, value);
  }

  public void setValue(String name, boolean value, boolean defaultValue) {
    if (value == defaultValue) myPrefs.remove(name); else myPrefs.putBoolean(name, value);
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    return myPrefs.getBoolean(name, defaultValue);
  }
}
