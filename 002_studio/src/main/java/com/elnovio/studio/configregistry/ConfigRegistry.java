/*
 * Answers lock queries over a sorted map from relative paths to entries; EMPTY is a shared
 * registry with no entries.
 */
package com.elnovio.studio.configregistry;

import com.elnovio.studio.configregistry.impl.EmptyConfigRegistry;

import java.util.SortedMap;

public interface ConfigRegistry
{
  boolean isLocked( String relativePath );

  boolean isEmpty();

  SortedMap<String, ConfigRegistryEntry> asMap();

  ConfigRegistry EMPTY = new EmptyConfigRegistry();
}
