/*
 * Supplies completion choices: the names of plugins that implement one interface. The full list is
 * fetched from the config model and sorted once at construction. createSubset wraps a filtered
 * list in a new model that shares the same config model and interface. A chosen name is inserted
 * in double quotes, and parseElement accepts a string only if it currently names such a plugin.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.studio.StudioDisplayKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginIntelliTextModel extends PopupListModel
{
  private final List<String> _model;
  private final PluginConfigModel _pluginConfigModel;
  private final Class<? extends InternalPlugin> _pluginInterface;

  public PluginIntelliTextModel( PluginConfigModel pluginConfigModel, Class<? extends InternalPlugin> pluginInterface )
  {
    _pluginConfigModel = pluginConfigModel;
    _pluginInterface = pluginInterface;
    _model = getUnfilteredModel();
  }

  /**
   * Used by createSubset: it copies the source and interface but keeps the given subset as its
   * list without fetching again.
   */
  private PluginIntelliTextModel( PluginIntelliTextModel src, List<String> model )
  {
    _pluginConfigModel = src._pluginConfigModel;
    _pluginInterface = src._pluginInterface;
    _model = model;
  }

  @Override
  public PopupListModel createSubset( List subset )
  {
    return new PluginIntelliTextModel( this, subset );
  }

  @Override
  public List getModel()
  {
    return _model;
  }

  public List<String> getUnfilteredModel()
  {
    // Copying into a new ArrayList lets the sort run without reordering the collection the config
    // model returned.
    ArrayList<String> model = new ArrayList<String>( _pluginConfigModel.getPluginsImplementing( _pluginInterface ) );
    Collections.sort( model );
    return model;
  }

  public String getDisplayText( Object element )
  {
    return (String)element;
  }

  public String getInsertionTextFrom( Object element )
  {
    // A chosen name Foo is inserted as "Foo", quotes included.
    return "\"" + element + "\"";
  }

  public String getTypeName()
  {
    return StudioDisplayKeys.instance().resolve( "PluginIntelliTextModel.Plugins_implementing_" ) + _pluginInterface.getName();
  }

  public Object parseElement( String strValue )
  {
    // Queries the config model again rather than the cached list, so it reflects the current
    // plugins; any other string returns null.
    return _pluginConfigModel.getPluginsImplementing( _pluginInterface ).contains( strValue ) ? strValue : null;
  }
}
