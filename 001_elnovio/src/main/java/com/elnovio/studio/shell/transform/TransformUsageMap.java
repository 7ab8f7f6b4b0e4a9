/*
 * Tree of dotted-path segments in which each node maps child segment names to child nodes. add
 * walks a path such as "order.total", creating missing nodes, and marks only the last one as
 * mapped with the given fuzzy flag. find follows the same segments and returns null at the first
 * one that is absent.
 */
package com.elnovio.studio.shell.transform;

import java.util.HashMap;

public class TransformUsageMap extends HashMap<String, TransformUsageMap>
{
  private boolean _isMapped;
  private boolean _fuzzy;

  public TransformUsageMap find( String path )
  {
    // Splits on a literal dot, since split takes a regex.
    return find( path.split( "\\." ) );
  }

  public TransformUsageMap find( String[] parts )
  {
    TransformUsageMap map = this;
    for( String part : parts )
    {
      map = map.get( part );
      if( map == null )
      {
        return null;
      }
    }
    return map;
  }

  public void add( String path, boolean fuzzy )
  {
    addMappedNode( this, path.split( "\\." ), 0, fuzzy );
  }

  private static void addMappedNode( TransformUsageMap map, String[] parts, int idx, boolean fuzzy )
  {
    // Reuses an existing node, so adding "a.b" after "a.c" shares node a; intermediate nodes stay
    // unmapped unless they are added themselves.
    TransformUsageMap entry = map.get( parts[idx] );
    if( entry == null )
    {
      entry = new TransformUsageMap();
      map.put( parts[idx], entry );
    }

    if( idx < parts.length - 1 )
    {
      addMappedNode( entry, parts, idx + 1, fuzzy );
    }
    else
    {
      entry.setMapped( true );
      entry.setFuzzy( fuzzy );
    }
  }

  private void setFuzzy( boolean fuzzy )
  {
    _fuzzy = fuzzy;
  }

  public boolean hasMappedChildren()
  {
    // True whenever any child node exists, including intermediate nodes that are not mapped.
    return !this.isEmpty();
  }

  public boolean isMapped()
  {
    return _isMapped;
  }

  public boolean isFuzzy()
  {
    return _fuzzy;
  }

  public void setMapped( boolean isMapped )
  {
    _isMapped = isMapped;
  }
}
