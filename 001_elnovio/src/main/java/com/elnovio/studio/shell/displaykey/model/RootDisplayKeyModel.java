/*
 * Builds and holds the root of a tree of display-key nodes, where a dotted key such as "a.b.c"
 * becomes a path of child nodes that carry per-locale values and a module. buildFromMap chooses
 * which locales to include and then feeds every key through addDisplayKey. addDisplayKey creates
 * the path and stores the value only if the incoming module matches or overrides the node's
 * current module. Lookups split keys on dots and walk the children, either case-sensitively or
 * not. Added and removed keys are queued between saves and turned into type-system notifications
 * by fireTypeCreationAndDeletion, which then empties both queues.
 */
package com.elnovio.studio.shell.displaykey.model;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.locale.DisplayKeyTypeLoader;
import com.elnovio.util.StringUtil;

import gw.lang.reflect.TypeSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RootDisplayKeyModel extends DisplayKeyModel
{
  /**
   * Sorted copy of the constructor's locales. getLocales returns this live set, and
   * mergePropertiesIntoModelForLocale adds to it.
   */
  Set<String> _locales;

  /**
   * Kept as the caller's map, not a copy; mergePropertiesIntoModelForLocale puts into it and
   * appends to its lists.
   */
  private Map<String, List<String>> _localeToErrors;
  private String _module;
  /**
   * Dotted keys queued until the next fireTypeCreationAndDeletion, which reads them and then
   * clears both lists.
   */
  private List<String> _addedSinceLastSave = new ArrayList<String>();
  private List<String> _removedSinceLastSave = new ArrayList<String>();

  public RootDisplayKeyModel( Map<String, List<String>> localeToErrors, Set<String> locales, String module )
  {
    super( "" );
    _localeToErrors = localeToErrors;
    _locales = new TreeSet<String>( locales );
    _module = module;
  }

  public Set<String> getLocales()
  {
    return _locales;
  }

  public Map<String, List<String>> getLocaleToErrors()
  {
    return _localeToErrors;
  }

  public static RootDisplayKeyModel buildFromMap( Map<String, Map<String, Map<String, String>>> localeToModuleToDisplayKeyMap, Map<String, List<String>> localeToErrors, String targetModule )
  {
    // With copy-on-edit, every locale is kept even if it has no keys for the target module.
    // Otherwise a locale is kept only if its map has an entry for the target module. For example,
    // locales {en, fr} where only en has the target module give {en}, or {en, fr} with
    // copy-on-edit.
    boolean copyOnEdit = ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( targetModule );

    Set<String> localeSet = new HashSet<String>();
    for( String locale: localeToModuleToDisplayKeyMap.keySet() )
    {
      Map<String, Map<String, String>> moduleToDisplayKeyMap = localeToModuleToDisplayKeyMap.get( locale );
      if( copyOnEdit || moduleToDisplayKeyMap.containsKey( targetModule ) )
      {
        localeSet.add( locale );
      }
    }

    RootDisplayKeyModel rootDisplayKeyModel = new RootDisplayKeyModel( localeToErrors, localeSet, targetModule );
    // Keys from every module of a chosen locale are loaded, not just the target's; addDisplayKey
    // decides which module's value is kept on each node.
    for( String locale : localeSet )
    {
      Map<String, Map<String, String>> moduleToDisplayKeyMap = localeToModuleToDisplayKeyMap.get( locale );
      if( moduleToDisplayKeyMap != null )
      {
        Set<String> modules = moduleToDisplayKeyMap.keySet();
        for( String module: modules )
        {
          Map<String, String> displayKeys = moduleToDisplayKeyMap.get( module );
          Set<String> displayKeyKeys = displayKeys.keySet();
          for( String displayKeyKey: displayKeyKeys )
          {
            String displayKeyValue = displayKeys.get( displayKeyKey );
            rootDisplayKeyModel.addDisplayKey( locale, displayKeyKey, displayKeyValue, module );
          }
        }
      }
    }
    return rootDisplayKeyModel;
  }

  public void mergePropertiesIntoModelForLocale( String locale, Map<String, String> displayKeyMap, List<String> errors, String module )
  {
    Set<String> displayKeyKeys = displayKeyMap.keySet();

    // A locale seen for the first time stores the given error list itself. A known locale appends
    // to its existing list, creating one if the map had none.
    if( !_locales.contains( locale ) ) {
      _locales.add( locale );
      _localeToErrors.put( locale, errors ); }
    else
    {
      List<String> prevErrors = _localeToErrors.get( locale );
      if( prevErrors == null )
      {
        prevErrors = new ArrayList<String>();
        _localeToErrors.put( locale, prevErrors );
      }
      prevErrors.addAll( errors );
    }

    for( String displayKeyKey: displayKeyKeys )
    {
      String displayKeyValue = displayKeyMap.get( displayKeyKey );
      addDisplayKey( locale, displayKeyKey, displayKeyValue, module );
    }
  }

  public boolean isRoot()
  {
    return true;
  }

  /**
   * The value and module are set only when the incoming module equals the node's current module or
   * doesModuleOverride reports that it overrides it. For example, a node owned by "base" is taken
   * over by an overriding "ext", after which a later "base" value is ignored unless "base" is
   * reported to override "ext".
   */
  private void addDisplayKey( String locale, String displayKeyKey, String displayKeyValue, String module )
  {
    DisplayKeyModel displayKeyModel = createChildFromKey( displayKeyKey, module, false );
    if( module.equals( displayKeyModel.getModule() )
	|| ConfigFileAccess.INSTANCE.get().doesModuleOverride( module, displayKeyModel.getModule() ) ) {
      displayKeyModel.setValueForLocale( locale, displayKeyValue, module );
      displayKeyModel.setModule( module );
    }
  }

  public DisplayKeyModel createChildFromKey( String displayKeyKey, String module, boolean isNew )
  {
    // String.split drops trailing empty strings, so only a key made solely of dots gives zero
    // parts and throws; an empty key gives one empty segment. Each segment is resolved with
    // getOrCreateChild, so "a.b" returns child "b" of child "a".
    String[] strings = displayKeyKey.split("\\.");
    if( strings.length == 0 )
    {
      throw new IllegalStateException( "Unable to create a DisplayKeyNode for a value with key " + displayKeyKey );
    }
    String root = strings[0];
    DisplayKeyModel model = getOrCreateChild( root, module, isNew );
    for( int i = 1; i < strings.length; ++i )
    {
      String pathComponent = strings[i];
      model = model.getOrCreateChild( pathComponent, module, isNew );
    }

    return model;
  }

  public String getModule()
  {
    return _module;
  }

  public void getPropertiesFileForLocale( Appendable out, String locale ) throws IOException
  {
    // Each top-level child writes its own subtree for the locale, starting from an empty path and
    // using this root's module.
    Collection<DisplayKeyModel> keyModels = _children.values();

    StringBuilder parentPath = new StringBuilder( "" );
    for( DisplayKeyModel keyModel: keyModels )
    {
      keyModel.appendValuesToOutput( parentPath, out, locale, _module );
    }
  }

  public boolean doesKeyExist( String displayKeyKey )
  {
    // Case-insensitive, so "Foo.bar" counts as existing when "foo.bar" does.
    return getChildModelFromPath( displayKeyKey, false ) != null;
  }

  public DisplayKeyModel getChildModelFromPath( String path, boolean caseSensitive )
  {
    String[] strings = path.split("\\.");
    if( strings.length == 0 )
    {
      throw new IllegalStateException( "Unable to create a DisplayKeyNode for a value with key " + path );
    }

    if( caseSensitive )
    {
      String root = strings[0];
      DisplayKeyModel model = getChild( root );
      for( int i = 1; i < strings.length; ++i )
      {
        // A missing segment ends the walk with null instead of failing on the next getChild call.
        if( model == null )
        {
          return null;
        }
        String pathComponent = strings[i];
        model = model.getChild( pathComponent );
      }
      return model;
    }
    return getChildCaseInsensitive( Arrays.asList( strings ), this );
  }

  /**
   * Depth-first search that tries every child whose name matches the first segment ignoring case,
   * and backtracks if the rest of the path fails below it. Siblings such as "Foo" and "foo" are
   * therefore both searched. An empty path returns the node it was given.
   */
  private DisplayKeyModel getChildCaseInsensitive( List<String> path, DisplayKeyModel root )
  {
    if( path.isEmpty() )
    {
      return root;
    }
    for( String key : root._children.keySet() )
    {
      if( key.equalsIgnoreCase( path.get( 0 ) ) )
      {
        DisplayKeyModel rtn = getChildCaseInsensitive( path.subList( 1, path.size() ), root._children.get( key ) );
        if( rtn != null )
        {
          return rtn;
        }
      }
    }
    return null;
  }

  public boolean doesParentExist( String strName )
  {
    String[] strings = strName.split( "\\." );
    // A single-segment key hangs directly off the root, so its parent always exists; for "a.b.c"
    // the check is on "a.b".
    if( strings.length == 1 )
    {
      return true;
    }
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < strings.length - 1; i++ )
    {
      String s = strings[i];
      if( i != 0 ) sb.append( "." );
      sb.append( s );
    }
    return doesKeyExist( sb.toString() );
  }

  public void fireTypeCreationAndDeletion()
  {
    for( String added: _addedSinceLastSave )
    {
      // For each j from 1 to one less than the segment count, a name is joined with "_" from the
      // leading segments. Creation is announced only for names the display-key loader still
      // resolves.
      String[] path = added.split( "\\." );
      for( int j = 1; j < path.length; ++j )
      {
        String typeName = StringUtil.join( "_", path, 0, j ).toString();
        if( TypeSystem.getTypeLoader( DisplayKeyTypeLoader.class ).getType( typeName ) != null )
        {
          TypeSystem.notifyOfTypeCreation( typeName );
        }
      }
    }

    for( String removed: _removedSinceLastSave )
    {
      String[] path = removed.split( "\\." );
      // Deletions are announced from the longest prefix down to the shortest. The following loop
      // then announces creation again for prefixes that still resolve, such as parents that keep
      // other keys.
      for( int j = path.length - 1; j > 0 ; j-- )
      {
        TypeSystem.notifyOfTypeDeletion( StringUtil.join( "_", path, 0, j ).toString() );
      }
      for( int j = 1; j < path.length; ++j )
      {
        String typeName = StringUtil.join( "_", path, 0, j ).toString();
        if( TypeSystem.getTypeLoader( DisplayKeyTypeLoader.class ).getType( typeName ) != null )
        {
          TypeSystem.notifyOfTypeCreation( typeName );
        }
      }
    }

    // The refresh of the "displaykey" type happens after all per-key notifications; the queues are
    // cleared only afterwards, so a failure above leaves them for the next call.
    TypeSystem.notifyOfTypeRefresh( TypeSystem.getTypeLoader( DisplayKeyTypeLoader.class ).getType( "displaykey" ) );

    _addedSinceLastSave.clear();
    _removedSinceLastSave.clear();
  }

  /**
   * Expects the dotted key form, since fireTypeCreationAndDeletion splits it on dots.
   */
  public void rememberAddedKey( String typeName )
  {
    _addedSinceLastSave.add( typeName );
  }

  public void rememberRemovedKey( String typeName )
  {
    _removedSinceLastSave.add( typeName );
  }
}
