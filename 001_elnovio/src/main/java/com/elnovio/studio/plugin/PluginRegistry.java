/*
 * Reads the plugin configuration and lazily instantiates the classes it names. load parses the
 * shared base file and then, if present on the classpath, the product-specific file, merging class
 * names from both into four ordered lists without duplicates, and publishes a new singleton. Each
 * getter turns its list of names into objects through StudioPluginContainer on first call and
 * caches the result. getInstance returns null until load has run.
 */
package com.elnovio.studio.plugin;

import com.elnovio.studio.api.shell.IInitializer;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.util.StudioApplication;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry extends PLXMLNode {
  /**
   * Replaced on every call to load; an earlier instance and its cached objects are not reused.
   */
  private static PluginRegistry _instance;

  private static final String CONFIG_FILE = "plugin-config.xml";
  private static final String BASE_PLUGIN_LOCATION = "/com/elnovio/studio/shell/" + CONFIG_FILE;
  /**
   * Resolved once, when the class is loaded. For product code "xx" the path is
   * /com/elnovio/studio/xx/config/plugin-config.xml.
   */
  private static final String APPLICATION_PLUGIN_LOCATION = "/com/elnovio/studio/" +
                                                            StudioApplication.getProductCode() +
                                                            "/config/" +
                                                            CONFIG_FILE;

  public static PluginRegistry getInstance() {
    return _instance;
  }

  /**
   * Base entries come first, so a product entry repeating a base name keeps the base position and
   * new product names are appended; base plugins A, B with product plugins B, C give A, B, C.
   */
  public static void load() {
    List<String> plugins = new ArrayList<String>();
    List<String> initializers = new ArrayList<String>();
    List<String> services = new ArrayList<String>();
    List<String> resources = new ArrayList<String>();
    final BasePluginNode registry = parseFile( BASE_PLUGIN_LOCATION );
    loadOrReplace( plugins, initializers, services, resources, registry );
    final BasePluginNode productRegistry = parseFile( APPLICATION_PLUGIN_LOCATION );
    // The product file is optional; parseFile returns null when that resource does not exist.
    if( productRegistry != null ) {
      loadOrReplace( plugins, initializers, services, resources, productRegistry );
    }
    _instance = new PluginRegistry( plugins, initializers, services, resources );
  }

  /**
   * Any section absent from the file is skipped, and its list keeps whatever earlier files added.
   */
  private static void loadOrReplace( List<String> plugins,
                                     List<String> initializers,
                                     List<String> services,
                                     List<String> resources,
                                     BasePluginNode registry ) {
    if(registry.getPlugins() != null) {
      for( ClassName name: registry.getPlugins().getClassNames() ) {
        addOrReplace( plugins, name.getText() );
      }
    }

    if(registry.getInitializer() != null) {
      for( ClassName name: registry.getInitializer().getClassNames() ) {
        addOrReplace( initializers, name.getText() );
      }
    }

    if(registry.getStudioService() != null) {
      for( ClassName name: registry.getStudioService().getClassNames() ) {
        addOrReplace( services, name.getText() );
      }
    }

    if(registry.getStudioResource() != null ) {
      for( ClassName name: registry.getStudioResource().getClassNames() ) {
        addOrReplace( resources, name.getText() );
      }
    }
  }

  public String getDefaultElementName() {
    return "serialization";
  }

  /**
   * Appends the name only if an equal string is not already present, so the first occurrence wins
   * and nothing is replaced or removed; the comparison is exact and case-sensitive.
   */
  private static void addOrReplace( List<String> list, String nodeValue ) {
    boolean found = false;
    for( String value: list ) {
      if(value.equals( nodeValue )){
        found = true;
        break;
      }
    }
    if(!found ) {
      list.add( nodeValue );
    }
  }

  /**
   * Returns null if the resource is absent and wraps any read or parse IOException in a
   * RuntimeException. The cast relies on the root element being serialization, which the factory
   * maps to BasePluginNode.
   */
  private static BasePluginNode parseFile( String location ) {
    PLXMLParser<PLXMLNode> parser;
    parser = new PLXMLParser<PLXMLNode>( new PluginNodeFactory() );
    try {
      URL urlDefaultRegistry = PluginRegistry.class.getResource( location);
      if( urlDefaultRegistry == null ) {
        return null;
      }

      InputStream is;
      is = urlDefaultRegistry.openStream();
      try {
        return (BasePluginNode) parser.parseInputStream( is, location );
      }
      finally {
        is.close();
      }
    }
    catch( IOException e ) {
      throw new RuntimeException( "Could not read the plugin registry", e );
    }
  }

  private List<String> _pluginNames;
  private List<String> _initializersNames;
  private List<String> _servicesNames;
  private List<String> _resourcesNames;
  private List<IStudioPlugin> _plugins;
  private List<IInitializer> _initializers;
  private List<IService> _services;
  private List<IResourceTree> _resources;

  /**
   * Stores the given lists as they are; no instances are created until a getter is first called.
   */
  PluginRegistry( List<String> plugins, List<String> initializers, List<String> services, List<String> resources ) {
    _pluginNames = plugins;
    _initializersNames = initializers;
    _servicesNames = services;
    _resourcesNames = resources;
  }

  /**
   * The first call instantiates every named plugin in list order; later calls return the same
   * cached list.
   */
  public List<IStudioPlugin> getPlugins() {
    if( _plugins == null ) {
      _plugins = initList( _pluginNames );
    }
    return _plugins;
  }

  public List<IInitializer> getInitializers() {
    if( _initializers == null ) {
      _initializers = initList( _initializersNames );
    }
    return _initializers;
  }

  /**
   * The cast is unchecked because of erasure, so an object of the wrong type is not caught here
   * but only where a caller uses it as T.
   */
  private <T> List<T> initList( List<String> names ) {
    List<T> initializers = new ArrayList<T>();
    for( String initializersName : names ) {
      //noinspection RedundantCast
      initializers.add( (T) (Object) StudioPluginContainer.instance().newInstance( initializersName ) );
    }
    return initializers;
  }

  public List<IService> getServices() {
    if( _services == null ) {
      _services = initList( _servicesNames );
    }
    return _services;
  }

  public List<IResourceTree> getResources() {
    if(_resources == null ) {
      _resources = initList(_resourcesNames);
    }
    return _resources;
  }
}
