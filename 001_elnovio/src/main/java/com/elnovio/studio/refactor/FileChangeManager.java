package com.elnovio.studio.refactor;

import com.elnovio.pl.system.resource.FileChangeType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Store a batch of add/delete/change events and their associated fully-qualified type names
 * (since a single file change can represent >1 type name change).
 *
 */
class FileChangeManager
{
  /**
   * Files are grouped by change type, with a set made on first use for each type. A file repeated
   * under one type is kept once.
   */
  private final Map<FileChangeType, Set<String>> _changes =
      new HashMap<FileChangeType, Set<String>>( FileChangeType.values().length );
  private final Map<String, Set<String>> _qualifiedFileNameToQualifiedTypeName =
      new HashMap<String, Set<String>>( FileChangeType.values().length );

  public void fileAdded( String file, Set<String> types )
  {
    operate( FileChangeType.ADDED, file, types );
  }

  public void fileDeleted( String file, Set<String> types )
  {
    operate( FileChangeType.DELETED, file, types );
  }

  public void fileChanged( String file, Set<String> types )
  {
    operate( FileChangeType.CHANGED, file, types );
  }


  private void operate( FileChangeType fileChangeType, String file, Set<String> types )
  {
    Set<String> set = _changes.get( fileChangeType );
    if( set == null )
    {
      set = new HashSet<String>();
      _changes.put( fileChangeType, set );
    }

    set.add( file );
    // This overwrites any earlier type set for the file, whatever its change type. The last call
    // for a file wins.
    _qualifiedFileNameToQualifiedTypeName.put( file, types );
  }


  /**
   * Returns the file changes grouped by their change type.
   *
   * @return the file changes grouped by their change type.
   */
  public Map<FileChangeType, Set<String>> getChanges()
  {
    // Both getters return the stored maps themselves, so callers see and can change this manager's
    // state.
    return _changes;
  }

  /**
   * Returns the qualified type names associated with each changed file.
   *
   * @return the qualified type names associated with each changed file, keyed by file name.
   */
  public Map<String, Set<String>> getQualifiedFileNameToQualifiedTypeName()
  {
    return _qualifiedFileNameToQualifiedTypeName;
  }
}
