/*
 * Registry backed by a sorted map of slash-separated relative paths. isLocked lets an exact entry
 * decide. Otherwise it walks up the parent paths and reports locked only when an ancestor entry is
 * both a directory and locked.
 */
package com.elnovio.studio.configregistry.impl;

import com.elnovio.studio.configregistry.ConfigRegistry;
import com.elnovio.studio.configregistry.ConfigRegistryEntry;

import java.util.SortedMap;

public final class ConfigRegistryImpl implements ConfigRegistry
{
  private final SortedMap<String, ConfigRegistryEntry> _entries;

  ConfigRegistryImpl( SortedMap<String, ConfigRegistryEntry> entries )
  {
    _entries = entries;
  }

  @Override
  public boolean isLocked( String relativePath )
  {
    relativePath = relativePath.replace( "\\", "/" );

    // A null map means nothing is locked, and isEmpty reports true.
    if( _entries == null )
    {
      return false;
    }

    // The exact entry wins even when it is unlocked, so a file listed with locked=false stays
    // unlocked inside a locked directory.
    if( _entries.containsKey( relativePath ) )
    {
      return _entries.get( relativePath ).isLocked();
    }

    int lastSection;

    // Example: "config/a/b.xml" checks "config/a" and then "config"; a locked file entry on an
    // ancestor does not count.
    while( (lastSection = relativePath.lastIndexOf( '/' )) != -1 )
    {
      relativePath = relativePath.substring( 0, lastSection );
      ConfigRegistryEntry entry = _entries.get( relativePath );
      if( entry != null && entry.isDirectory() && entry.isLocked() )
      {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isEmpty()
  {
    return _entries == null || _entries.isEmpty();
  }

  @Override
  public SortedMap<String, ConfigRegistryEntry> asMap()
  {
    return _entries;
  }
}
