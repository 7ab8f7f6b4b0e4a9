/*
 * Holds the studio's project settings as a tree of XML nodes that is read from and written to one
 * file, with a single shared instance kept in a static field. initialize parses the file through
 * ProjectPropertiesNodeFactory and falls back to a fresh default node when parsing fails;
 * getInstance hands that node out afterwards. Typed getters and setters map attributes and child
 * elements onto the declared fields. Plugins add child element fields at runtime through addField,
 * which the custom intrinsic type appends to the compiled field list. save writes the tree back to
 * the file and then notifies change listeners.
 */
package com.elnovio.studio.project;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.shell.StudioFrame;

import gw.xml.parser2.IXmlNodeType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;
import gw.xml.parser2.XMLNodeIntrinsicTypeInfoFromJava;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import gw.xml.parser2.XMLNodeTypeFromJava;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectProperties extends PLXMLNode
{
  public static final String CURRENT_VERSION = "1";

  public static final XMLAttributeDeclaration VERSION =
    XMLNodeMetadataBuilder.attribute( "version", String.class ).required().build();

  public static final XMLAttributeDeclaration LAST_SELECTED_TREE_NODE =
    XMLNodeMetadataBuilder.attribute( "last-tree-node", String.class ).required().build();

  /**
   * Stored as text; getDisplayKeysViewSplitSize parses it and uses 20 when parsing fails, the same
   * value as this declared default.
   */
  public static final XMLAttributeDeclaration DISPLAY_KEYS_VIEW_SPLIT_SIZE =
     XMLNodeMetadataBuilder.attribute( "display-keys-view-split-size", Integer.class).withDefault("20").build();

  /**
   * Has no default; when it is absent, getLocale falls back to the JVM's user.language and
   * user.country properties.
   */
  public static final XMLAttributeDeclaration LOCALE =
     XMLNodeMetadataBuilder.attribute( "locale", String.class).build();

  public static final XMLChildElementDeclaration<GosuEditorProperties> GOSUEDITOR_PROPERTIES = XMLNodeMetadataBuilder.<GosuEditorProperties>childElement( "gosu-editor", GosuEditorProperties.class ).build();

  public static final XMLChildElementDeclaration<CodeCompletionProperties> CODE_COMPLETION = XMLNodeMetadataBuilder.<CodeCompletionProperties>childElement( "code-completion", CodeCompletionProperties.class ).build();
  public static final XMLChildElementDeclaration<SCMGeneralProperties> SCM_ADAPTER = XMLNodeMetadataBuilder.<SCMGeneralProperties>childElement( "scm-adapter", SCMGeneralProperties.class ).build();
  public static final XMLChildElementDeclaration<RemoteServerProperties> REMOTE_SERVER = XMLNodeMetadataBuilder.<RemoteServerProperties>childElement( "remote-server", RemoteServerProperties.class ).build();
  public static final XMLChildElementDeclaration<ExternalEditors> EXTERNAL_EDITORS = XMLNodeMetadataBuilder.<ExternalEditors>childElement( "external-editors", ExternalEditors.class ).build();
  public static final XMLChildElementDeclaration<PCFEditorProperties> PCF_EDITOR = XMLNodeMetadataBuilder.<PCFEditorProperties>childElement( "pcf-editor", PCFEditorProperties.class ).build();
  public static final XMLChildElementDeclaration<ScreenProperties> SCREEN_PROPERTIES = XMLNodeMetadataBuilder.<ScreenProperties>childElement( "screen", ScreenProperties.class ).build();
  public static final XMLChildElementDeclaration<TestRunnerProperties> TEST_RUNNER_PROPERTIES = XMLNodeMetadataBuilder.<TestRunnerProperties>childElement( "tests", TestRunnerProperties.class ).build();
  public static final XMLChildElementDeclaration<RunDebugProperties> RUN_DEBUG_PROPERTIES = XMLNodeMetadataBuilder.<RunDebugProperties>childElement( "run-debug", RunDebugProperties.class ).build();
  public static final XMLChildElementDeclaration<DebuggerProperties> DEBUGGER_PROPERTIES = XMLNodeMetadataBuilder.<DebuggerProperties>childElement( "debugger", DebuggerProperties.class ).build();
  public static final XMLChildElementDeclaration<ExpandedPropertyCategories> EXPANDED_PROPERTY_CATEGORIES = XMLNodeMetadataBuilder.<ExpandedPropertyCategories>childElement( "expanded-prop-cats", ExpandedPropertyCategories.class ).build();
  /**
   * Holds the child element fields that plugins register through addField; compileFields appends
   * them after the base fields. Being static, it is shared by every ProjectProperties type info.
   */
  private static final HashSet<XMLFieldDeclaration> DYNAMIC_FIELDS = new HashSet<XMLFieldDeclaration>();

  /**
   * Null until initialize or initializeForTestREMOVEME runs, so getInstance can return null before
   * then, which save checks for.
   */
  private static ProjectProperties _instance;

  /**
   * Resolved relative to the studio directory that is passed to initialize.
   */
  final static String PROJECT_PROPERTY_FILENAME = "project.gpp";

  /**
   * Assigned by loadProjectProperties; it is the target of saveFile and the source that
   * revertToSaved reads.
   */
  private File _file;
  private List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

  /**
   * Seeds the required version attribute and the initially selected tree node, so a node built
   * here is complete even when no file backs it.
   */
  public ProjectProperties()
  {
    setVersion( ProjectProperties.CURRENT_VERSION );
    setLastTreeNode( "Code Completion" );
  }

  public ProjectPropertiesPanel getPropertyPanel()
  {
    return new ProjectPropertiesPanel( this );
  }

  /**
   * When projectInstance is non-null, the factory returns it for the root element, so parsing
   * refills that existing object instead of creating a new one. Any exception during parsing, such
   * as a missing or malformed file, is swallowed and replaced by a default node. The result is
   * therefore never null, and its file is always set.
   */
  private static ProjectProperties loadProjectProperties( File file, ProjectProperties projectInstance )
  {
    PLXMLParser<PLXMLNode> parser = new PLXMLParser<PLXMLNode>( new ProjectPropertiesNodeFactory( projectInstance ) );
    ProjectProperties instance = null;
    try
    {
      instance = (ProjectProperties) parser.parseFile( file );
    }
    catch( Exception e )
    {
      instance = null;
    }

    if( instance == null )
    {
      instance = new ProjectProperties();
    }

    // Set on the fallback path as well, so a later save writes the file to this location.
    instance.setFile( file );

    return instance;
  }

  public static ProjectProperties initializeForTestREMOVEME()
  {
    _instance = new ProjectProperties();

    return _instance;
  }

  /**
   * Replaces any previous shared instance with one loaded from project.gpp in studioDir. Passing
   * null as the instance makes the factory create a new root node.
   */
  public static void initialize( File studioDir )
  {
    File file = new File( studioDir, PROJECT_PROPERTY_FILENAME );
    ProjectProperties instance = loadProjectProperties( file, null );
    _instance = instance;
  }

  private void setFile( File file )
  {
    _file = file;
  }

  public static ProjectProperties getInstance()
  {
    return _instance;
  }

  @Override
  public String getDefaultElementName()
  {
    return "project-properties";
  }

  /**
   * Clears the shared instance's children and re-parses the saved file into that same object, so
   * references held elsewhere stay valid and see the reloaded values. The value returned by
   * loadProjectProperties is not used; the shared instance is returned.
   */
  public ProjectProperties revertToSaved()
  {
    //noinspection ConstantConditions
    _instance.getChildren().clear();

    loadProjectProperties( _file, _instance );
    return _instance;
  }

  /**
   * Static shortcut that saves the shared instance and does nothing before it exists.
   */
  public static void save()
  {
    if( getInstance() != null )
    {
      getInstance().saveFile();
    }
  }

  public void saveFile()
  {
    try
    {
      // Lets the main window copy its current UI state into these properties before writing. The
      // step is skipped when there is no display or no frame, so headless runs still save.
      if( !GraphicsEnvironment.isHeadless() && StudioFrame.exists() )
      {
        StudioFrame.instance().populateUISettings();
      }
      writeTo( _file );
      // Listeners are notified only after writeTo has returned without error.
      fireChangedEvent();
    }
    catch( IOException e )
    {
      // IO failures are rethrown unchecked, so callers of save need no checked exception handling.
      throw new RuntimeException( e );
    }
  }

  private void fireChangedEvent()
  {
    for ( ChangeListener changeListener : _changeListeners )
    {
      // Builds a new ChangeEvent for each listener, each with this node as its source.
      changeListener.stateChanged( new ChangeEvent( this ) );
    }
  }

  public void addChangeListener( ChangeListener l )
  {
    _changeListeners.add( l );
  }

  public void removeChangleListener( ChangeListener l )
  {
    _changeListeners.remove( l );
  }

  public String getVersion()
  {
    return getAttributeValue( VERSION );
  }

  public void setVersion( String version )
  {
    setAttributeValue( VERSION, version );
  }

  public String getLastTreeNode()
  {
    return getAttributeValue( LAST_SELECTED_TREE_NODE );
  }

  public void setLastTreeNode( String nodeName )
  {
    setAttributeValue( LAST_SELECTED_TREE_NODE, nodeName );
  }

  /**
   * Each getter in this group passes its declaration to getOrCreateChildElement, and each setter
   * replaces that child through setChildElement.
   */
  public SCMGeneralProperties getSCMAdapter()
  {
    return getOrCreateChildElement( SCM_ADAPTER );
  }

  public void setSCMAdapter( SCMGeneralProperties adapterProperties )
  {
    setChildElement( SCM_ADAPTER, adapterProperties );
  }

  public CodeCompletionProperties getCodeCompletionOptions()
  {
    return getOrCreateChildElement( CODE_COMPLETION );
  }

  public void setCodeCompletionOptions( CodeCompletionProperties codeCompletionProperties )
  {
    setChildElement( CODE_COMPLETION, codeCompletionProperties );
  }

  public RemoteServerProperties getRemoteServerOptions()
  {
    return getOrCreateChildElement( REMOTE_SERVER );
  }

  public void setRemoteServerOptions( RemoteServerProperties remoteServerProperties )
  {
    setChildElement( REMOTE_SERVER, remoteServerProperties );
  }

  public ExternalEditors getExternalEditorOptions()
  {
    return getOrCreateChildElement( EXTERNAL_EDITORS );
  }

  public void setExternalEditorOptions( ExternalEditors externalEditors )
  {
    setChildElement( EXTERNAL_EDITORS, externalEditors );
  }

  public PCFEditorProperties getPCFEditorOptions()
  {
    return getOrCreateChildElement( PCF_EDITOR );
  }

  public void setPCFEditorOptions( PCFEditorProperties pcfEditorProperties )
  {
    setChildElement( PCF_EDITOR, pcfEditorProperties );
  }

  public ScreenProperties getScreenPropertiesOptions()
  {
    return getOrCreateChildElement( SCREEN_PROPERTIES );
  }

  public void setScreenPropertiesOptions( ScreenProperties screenProperties )
  {
    setChildElement( SCREEN_PROPERTIES, screenProperties );
  }

  public GosuEditorProperties getGosuEditorPropertiesOptions()
  {
    return getOrCreateChildElement( GOSUEDITOR_PROPERTIES );
  }

  public void setGosuEditorPropertiesOptions( GosuEditorProperties gosuEditorProperties )
  {
    setChildElement( GOSUEDITOR_PROPERTIES, gosuEditorProperties );
  }

  public DebuggerProperties getDebuggerPropertiesOptions()
  {
    return getOrCreateChildElement( DEBUGGER_PROPERTIES );
  }

  public void setDebuggerPropertiesOptions( DebuggerProperties debuggerProperties )
  {
    setChildElement( DEBUGGER_PROPERTIES, debuggerProperties );
  }

  public TestRunnerProperties getTestRunnerPropertiesOptions()
  {
    return getOrCreateChildElement( TEST_RUNNER_PROPERTIES );
  }

  public void setTestRunnerPropertiesOptions( TestRunnerProperties testRunnerProperties )
  {
    setChildElement( TEST_RUNNER_PROPERTIES, testRunnerProperties );
  }

  public RunDebugProperties getRunDebugOptions()
  {
    return getOrCreateChildElement( RUN_DEBUG_PROPERTIES );
  }

  public void setRunDebugPropertiesOptions( RunDebugProperties runDebugProperties )
  {
    setChildElement( RUN_DEBUG_PROPERTIES, runDebugProperties );
  }

  /**
   * HashSet.add returns false for a declaration already present, so registering it again does not
   * unload the type info a second time. Unloading makes the next type info load run compileFields
   * and pick up the new field.
   */
  static void addField( XMLFieldDeclaration field )
  {
    if( DYNAMIC_FIELDS.add( field ) )
    {
      //unload typeinfo so it can be loaded with new field
      XMLNodeIntrinsicTypeFactory.getType( ProjectProperties.class ).unloadTypeInfo();
    }
  }

  /**
   * Builds the intrinsic XML type for a node class, whose field list is the base fields followed
   * by whatever DYNAMIC_FIELDS holds when the type info is created.
   */
  public static IXmlNodeType createIntrinsicType( Class<? extends PLXMLNode> nodeClass )
  {
    return new XMLNodeTypeFromJava( nodeClass )
    {
      @Override
      protected XMLNodeInstanceTypeInfo createTypeInfo()
      {
        return new XMLNodeIntrinsicTypeInfoFromJava( _nodeClass, this )
        {
          @Override
          protected List<XMLFieldDeclaration> compileFields()
          {
            List<XMLFieldDeclaration> baseFields = super.compileFields();

            // Sized for both lists up front, so neither addAll call has to grow the list.
            ArrayList<XMLFieldDeclaration> fields = new ArrayList<XMLFieldDeclaration>( baseFields.size() + DYNAMIC_FIELDS.size() );

            fields.addAll( baseFields );
            fields.addAll( DYNAMIC_FIELDS );

            return fields;
          }
        };
      }
    };
  }

  public ExpandedPropertyCategories getExpandedPropertyCategories()
  {
    return getOrCreateChildElement( EXPANDED_PROPERTY_CATEGORIES );
  }

  public void setExpandedPropertyCategories( ExpandedPropertyCategories expandedPropertyCategories )
  {
    setChildElement( EXPANDED_PROPERTY_CATEGORIES, expandedPropertyCategories );
  }

  /**
   * Returns the fixed sections, creating any that are absent, followed by one node per registered
   * plugin. Plugin nodes come in HashMap iteration order, which does not follow registration
   * order.
   */
  public List<PLXMLNode> getChildElements()
  {
    List<PLXMLNode> retList = new ArrayList<PLXMLNode>();
    retList.add(getSCMAdapter());
    retList.add(getGosuEditorPropertiesOptions());
    retList.add(getCodeCompletionOptions());
    retList.add(getRemoteServerOptions());
    retList.add(getExternalEditorOptions());
    retList.add(getPCFEditorOptions());
    retList.add(getScreenPropertiesOptions());
    retList.add(getTestRunnerPropertiesOptions());
    retList.add(getDebuggerPropertiesOptions());
    retList.add(getExpandedPropertyCategories());

    Map<String, XMLChildElementDeclaration> plugins = ProjectPropertiesNodeFactory.getPlugins();
    Set<Map.Entry<String, XMLChildElementDeclaration>> entries = plugins.entrySet();
    for ( Map.Entry<String, XMLChildElementDeclaration> entry : entries )
    {
      XMLChildElementDeclaration value = entry.getValue();
      retList.add( getOrCreateChildElement( value ));
    }
    return retList;
  }

  /**
   * A non-numeric value such as "abc", or a null value, makes Integer.parseInt throw
   * NumberFormatException, and 20 is returned instead.
   */
  public int getDisplayKeysViewSplitSize()
  {
    int displayKeysViewSplitSize;
    try
    {
      String strSize = getAttributeValue( DISPLAY_KEYS_VIEW_SPLIT_SIZE );
      displayKeysViewSplitSize = Integer.parseInt( strSize );

    }
    catch ( NumberFormatException e )
    {
      // when studio config/project.gpp doesn't have display-keys-view-split-size
      displayKeysViewSplitSize = 20;
    }
    return displayKeysViewSplitSize;
  }

  public void setDisplayKeysViewSplitSize( int size )
  {
    setAttributeValue( DISPLAY_KEYS_VIEW_SPLIT_SIZE, Integer.toString( size ) );
  }

  /**
   * Tries the stored locale code first, then the JVM's language and country, then the application
   * default. A code that parseLocaleCode cannot read at either of the first two stages falls
   * through to the application default.
   */
  public GWLocale getLocale()
  {
    String localeStr = getAttributeValue(LOCALE);
    if (localeStr == null)
    {
      // For example, language en and country US give the code "en_US".
      String systemLocaleStr = System.getProperty( "user.language" ) + "_" + System.getProperty( "user.country" );
      GWLocale systemLocale = GWLocale.parseLocaleCode( systemLocaleStr );
      if( systemLocale != null ) {
        return systemLocale;
      }
      return PLDependencies.getLocales().getDefaultApplicationLocale();
    }
    else {
      GWLocale gwLocale =  GWLocale.parseLocaleCode(localeStr);
      if( gwLocale != null ){
        return gwLocale;
      }
      return PLDependencies.getLocales().getDefaultApplicationLocale();
    }

  }

  /**
   * Stores the locale's code, the same form that getLocale reads back with parseLocaleCode.
   */
  public void setLocale( GWLocale locale )
  {
    setAttributeValue( LOCALE, locale.getCode() );
  }
}
