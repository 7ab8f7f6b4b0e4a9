/*
 * Turns each element name met while parsing the settings XML into a new node of the matching
 * property class, so the parser builds a typed tree. Fixed names are checked first. After them
 * come the SCM adapter names and plugin names registered at runtime in two static maps, whose
 * classes are created through the studio plugin container. registerPlugin also adds the element to
 * ProjectProperties as a dynamic field, and ProjectProperties.getChildElements reads the plugins
 * back through getPlugins. Unknown names are logged and yield null.
 */
package com.elnovio.studio.project;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.studio.plugin.StudioPluginContainer;

import gw.xml.XMLInternData;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLUtilities;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public class ProjectPropertiesNodeFactory implements XMLNodeFactory<PLXMLNode>, XMLInternData
{

  /**
   * Maps element names to SCM adapter node classes. It is static, so every factory shares its
   * entries, and registering a name again replaces the earlier class.
   */
  private static Map<String, Class<? extends SCMPropertiesBase>> _scmAdapters = new HashMap<String, Class<? extends SCMPropertiesBase>>();
  /**
   * The root node to reuse for project-properties; when it is null, a new root is created.
   */
  private ProjectProperties _projectInstance;

  public ProjectPropertiesNodeFactory( ProjectProperties projectInstance )
  {
    _projectInstance = projectInstance;
  }

  public PLXMLNode createNode( QName qname, PLXMLNode parent, Attributes attributes )
  {
    String elementName = XMLUtilities.qnameToString( qname );

    // Returning the existing instance here is what lets revertToSaved refill the shared object in
    // place.
    if( elementName.equals( "project-properties" ) )
    {
      return _projectInstance != null
             ? _projectInstance
             : new ProjectProperties();
    }
    if( elementName.equals( "scm-adapter" ) )
    {
      return new SCMGeneralProperties();
    }
    if( elementName.equals( "remote-server" ) )
    {
      return new RemoteServerProperties();
    }
    if( elementName.equals( "code-completion" ) )
    {
      return new CodeCompletionProperties();
    }
    if( elementName.equals( "external-editors" ) )
    {
      return new ExternalEditors();
    }
    if( elementName.equals( "external-editor" ) )
    {
      return new ExternalEditor();
    }
    if( elementName.equals( "pcf-editor" ) )
    {
      return new PCFEditorProperties();
    }
    // Both widget-category and categories build WidgetCategoryProperties, just as last and test
    // below both build TestInstanceProperties.
    if( elementName.equals( "widget-category" ) )
    {
      return new WidgetCategoryProperties();
    }
    if( elementName.equals( "categories" ) )
    {
      return new WidgetCategoryProperties();
    }
    if( elementName.equals( "screen" ) )
    {
      return new ScreenProperties();
    }
    if( elementName.equals( "gosu-editor" ) )
    {
      return new GosuEditorProperties();
    }
    if( elementName.equals( "gosu-editor-style" ) )
    {
      return new GosuEditorStyleProperties();
    }
    if( elementName.equals( "debugger" ) )
    {
      return new DebuggerProperties();
    }
    if( elementName.equals( "breakpoint" ) )
    {
      return new BreakpointProperties();
    }
    if( elementName.equals( "mru-view" ) )
    {
      return new MRUView();
    }
    if( elementName.equals( "tests" ) )
    {
      return new TestRunnerProperties();
    }
    if( elementName.equals( "run-debug" ) )
    {
      return new RunDebugProperties();
    }
    if( elementName.equals( "default" ) )
    {
      return new DefaultTestInstanceProperties();
    }
    if( elementName.equals( "last" ) )
    {
      return new TestInstanceProperties();
    }
    if( elementName.equals( "test" ) )
    {
      return new TestInstanceProperties();
    }
    if( elementName.equals( "saved-fire-tests" ) )
    {
      return new SavedFireTestsProperties();
    }
    if( elementName.equals( "saved-gunit-tests" ) )
    {
      return new SavedGUnitTestsProperties();
    }
    if( elementName.equals( "saved-smoke-tests" ) )
    {
      return new SavedSmokeTestsProperties();
    }
    if( elementName.equals( "expanded-prop-cats" ) )
    {
      return new ExpandedPropertyCategories();
    }
    if( elementName.equals( "property-category" ) )
    {
      return new ExpandedPropertyCategory();
    }
    if( elementName.equals( "disallowed-smartfix" ) )
    {
      return new DisallowedSmartfixMode();
    }

    // A name in this map or in _plugins is reached only if it matches none of the fixed names
    // above. SCM adapters are checked before plugins, so a name registered in both maps yields the
    // adapter.
    Class<? extends SCMPropertiesBase> scmClass = _scmAdapters.get( elementName );
    if( scmClass != null )
    {
      // Created by class name through the plugin container rather than with new, then cast to
      // PLXMLNode.
      return (PLXMLNode) StudioPluginContainer.instance().newInstance( scmClass.getName() );
    }
    
    XMLChildElementDeclaration pluginClass = _plugins.get( elementName );
    if( pluginClass != null )
    {
      return (PLXMLNode) StudioPluginContainer.instance().newInstance( pluginClass.getElementClass().getName() );
    }

    // The unknown tag is only logged here; the null result goes back to the parser.
    PLLoggerCategory.STUDIO.error( "Unknown tag encountered \"" + elementName + "\"" );
    return null;
  }

  public boolean shouldIntern()
  {
    return true;
  }

  public static void registerSCMAdapterProperties( String xmlElementName, Class<? extends SCMPropertiesBase> clazz )
  {
    _scmAdapters.put( xmlElementName, clazz );
  }

  /**
   * Returns HashMap.values(), a live view, so later registrations show up in it.
   */
  public static Collection<Class<? extends SCMPropertiesBase>> getRegisteredSCMAdapters()
  {
    return _scmAdapters.values();
  }
  
  private static Map<String, XMLChildElementDeclaration> _plugins = new HashMap<String, XMLChildElementDeclaration>();
  
  /**
   * Builds a child element declaration for the plugin class and records it for createNode and
   * getChildElements. It then registers the declaration with ProjectProperties so the type info is
   * rebuilt with the new field. Registering the same name again replaces the map entry, but
   * addField receives a newly built declaration.
   */
  public static <T extends BasePropertyNode> void registerPlugin( String xmlElementName, Class<T> aClass )
  {
    XMLChildElementDeclaration<T> field = XMLNodeMetadataBuilder.<T>childElement( xmlElementName, aClass ).build();
    _plugins.put( xmlElementName, field );
    ProjectProperties.addField(field);
  }

  /**
   * Returns the live map itself rather than a copy.
   */
  public static Map<String, XMLChildElementDeclaration> getPlugins()
  {
    return _plugins;
  }
}
