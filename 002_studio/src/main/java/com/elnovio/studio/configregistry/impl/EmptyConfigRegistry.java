/*
 * Registry with no entries: nothing is locked, isEmpty is always true, and asMap returns a new
 * unmodifiable empty sorted map on each call.
 */
package com.elnovio.studio.configregistry.impl;

import com.elnovio.studio.configregistry.ConfigRegistry;
import com.elnovio.studio.configregistry.ConfigRegistryEntry;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class EmptyConfigRegistry implements ConfigRegistry
{
  @Override
  public boolean isLocked( String relativePath )
  {
    return false;
  }

  @Override
  public boolean isEmpty()
  {
    return true;
  }

  @Override
  public SortedMap<String, ConfigRegistryEntry> asMap()
  {
    return Collections.unmodifiableSortedMap( new TreeMap<String, ConfigRegistryEntry>() );
  }
}
