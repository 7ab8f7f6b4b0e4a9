/*
 * Opens the archive and reads its list file as properties. It rewrites the locked flag for a few
 * fixed key patterns, then turns each key and value into a cleaned path and a parsed entry. The
 * result is an unmodifiable sorted map wrapped in a ConfigRegistryImpl.
 */
package com.elnovio.studio.configregistry.impl;

import com.elnovio.studio.configregistry.ConfigRegistry;
import com.elnovio.studio.configregistry.ConfigRegistryEntry;
import com.elnovio.studio.configregistry.ConfigRegistryLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DefaultConfigRegistryLoader implements ConfigRegistryLoader
{
  /**
   * Reads files.lst, or ./files.lst, as UTF-8 properties, mapping each path to its entry spec. A
   * missing list, any IOException, including from entry parsing, or a malformed entry value yields
   * EMPTY.
   */
  @Override
  public ConfigRegistry load( Path zipPath )
  {
    // try-with-resources closes the archive on every return path; the map is fully built before
    // that happens.
    try(ZipFile zip = new ZipFile( zipPath.toFile() ))
    {
      ZipEntry entry = zip.getEntry( "files.lst" );

      if( entry == null )
      {
        entry = zip.getEntry( "./files.lst" );
      }

      if( entry == null )
      {
        return ConfigRegistry.EMPTY;
      }

      Properties fileProps = new Properties();
      // Properties ends a key at the first unescaped "=", ":" or whitespace. So
      // "config/a.xml=locked=true&modules=x" gives the key config/a.xml and the value
      // "locked=true&modules=x".
      fileProps.load( new InputStreamReader( zip.getInputStream( entry ), "UTF-8" ) );
      // The patch has to run on the raw strings before parsing, and it sees the keys before
      // cleanSlashes. A key such as "/config/metadata/tags.lst" therefore does not match.
      patchIncorrectLockedStatuses( fileProps );
      return new ConfigRegistryImpl( propertiesToMap( fileProps ) );
    }
    catch( IOException | IllegalArgumentException e )
    {
      return ConfigRegistry.EMPTY;
    }
  }

  /**
   * Example: under config/datatypes/, "directory=false&locked=true&modules=a" becomes
   * "directory=false&locked=false&modules=a". Only the first matching pattern is applied to each
   * key.
   */
  private static void patchIncorrectLockedStatuses( Properties fileProps )
  {
    Pattern[] keyPatternsWithBadLockedStatuses = {
      Pattern.compile( "config/datatypes/.+" ),
      Pattern.compile( "config/locale/display_en_US\\.properties" ),
      Pattern.compile( "config/metadata/tags\\.lst" )
    };

    for( Map.Entry<Object, Object> entry: fileProps.entrySet() )
    {
      String keyString = (String)entry.getKey();
      for( Pattern keyPattern: keyPatternsWithBadLockedStatuses )
      {
        if( keyPattern.matcher( keyString ).matches() )
        {
          String value = (String)entry.getValue();
          if( value != null )
          {
            // Hashtable entry views write setValue through, so the change lands in fileProps.
            entry.setValue( value.replaceAll( "(&?)locked=true", "$1locked=false" ) );
          }
          break;
        }
      }
    }
  }

  private SortedMap<String, ConfigRegistryEntry> propertiesToMap( Properties properties ) throws IOException
  {
    SortedMap<String, ConfigRegistryEntry> result = new TreeMap<>();

    for( String key: properties.stringPropertyNames() )
    {
      String value = properties.getProperty( key );
      // If two raw keys clean to the same path, the one kept depends on the set's iteration order.
      result.put( cleanSlashes( key ), new ConfigRegistryEntryImpl( value ) );
    }

    return Collections.unmodifiableSortedMap( result );
  }

  /**
   * Drops empty segments: "/config//a/" becomes "config/a". Only forward slashes are handled, and
   * "." segments are kept, so "./config/a" stays as it is.
   */
  private static String cleanSlashes( String source )
  {
    StringBuilder sb = new StringBuilder();

    String[] sourceParts = source.split( "/" );

    for( String part: sourceParts )
    {
      if( !part.isEmpty() )
      {
        if( sb.length() > 0 )
        {
          sb.append( '/' );
        }

        sb.append( part );
      }
    }

    return sb.toString();
  }
}
