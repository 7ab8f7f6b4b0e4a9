/*
 * Immutable entry parsed from one files.lst value. The value is either a bare comma-separated
 * module list, or a URL-encoded query string with the keys directory, locked and modules. Modules
 * are held in a sorted, unmodifiable set, so equals and hashCode ignore the order and repetition
 * of module names.
 */
package com.elnovio.studio.configregistry.impl;

import com.elnovio.studio.configregistry.ConfigRegistryEntry;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ConfigRegistryEntryImpl implements ConfigRegistryEntry
{
  private final boolean _directory;
  private final boolean _locked;
  private final Set<String> _modules;

  /**
   * Module names are sorted and deduplicated here as well, so both constructors yield comparable
   * entries.
   */
  ConfigRegistryEntryImpl( boolean directory, boolean locked, String... modules )
  {
    _directory = directory;
    _locked = locked;
    _modules = Collections.unmodifiableSet( new TreeSet<>( Arrays.asList( modules ) ) );
  }

  ConfigRegistryEntryImpl( String line ) throws IOException
  {
    String modulesLine;

    // With no "=", both flags are false and the whole value is the module list: "a,b" gives
    // modules {a, b}.
    if( line == null || !line.contains( "=" ) )
    {
      _directory = false;
      _locked = false;
      modulesLine = line;
    }
    else
    {
      // Example: "directory=true&locked=true&modules=x" gives a locked directory with module x. A
      // missing key or any value other than a case-insensitive "true" leaves the flag false.
      Map<String, String> params = parseParameters( line );
      _directory = Boolean.parseBoolean( params.get( "directory" ) );
      _locked = Boolean.parseBoolean( params.get( "locked" ) );
      modulesLine = params.get( "modules" );
    }

    if( modulesLine != null && !modulesLine.isEmpty() )
    {
      // The -1 limit keeps empty pieces, so "a,,b," gives {"", "a", "b"}.
      _modules = Collections.unmodifiableSet( new TreeSet<>( Arrays.asList( modulesLine.split( ",", -1 ) ) ) );
    }
    else
    {
      _modules = Collections.emptySet();
    }
  }

  /**
   * A later duplicate key overwrites an earlier one, and a pair without "=" maps to "". URLDecoder
   * turns "+" into a space, and it throws IllegalArgumentException on a bad percent escape, which
   * the loader catches. The declared IOException covers the unsupported-encoding case.
   */
  private static Map<String, String> parseParameters( String input ) throws IOException
  {
    Map<String, String> map = new HashMap<>();

    String[] pairs = input.split( "&", -1 );
    for( String pair : pairs )
    {
      String[] kv = pair.split( "=", 2 );
      String k = URLDecoder.decode( kv[0], "UTF-8" );
      String v = kv.length < 2 ? "" : URLDecoder.decode( kv[1], "UTF-8" );
      map.put( k, v );
    }

    return Collections.unmodifiableMap( map );
  }

  @Override
  public boolean isDirectory()
  {
    return _directory;
  }

  @Override
  public boolean isLocked()
  {
    return _locked;
  }

  @Override
  public Set<String> getModules()
  {
    return _modules;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    // getClass equality means only another ConfigRegistryEntryImpl can be equal.
    if( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    ConfigRegistryEntryImpl that = (ConfigRegistryEntryImpl)o;

    return _directory == that.isDirectory() && _locked == that.isLocked() && _modules.equals( that.getModules() );
  }

  @Override
  public int hashCode()
  {
    int result = _directory ? 1 : 0;
    result = 31 * result + (_locked ? 1 : 0);
    result = 31 * result + _modules.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return "ConfigRegistryEntry{" +
      "_directory=" + _directory +
      ", _locked=" + _locked +
      ", _modules=" + _modules +
      '}';
  }
}
