/*
 * One path's record: locked and directory flags plus a set of module names.
 */
package com.elnovio.studio.configregistry;

import java.util.Set;

public interface ConfigRegistryEntry
{
  boolean isLocked();

  boolean isDirectory();

  Set<String> getModules();
}
