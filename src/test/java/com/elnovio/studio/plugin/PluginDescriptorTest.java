package com.elnovio.studio.plugin;

import com.intellij.codeInspection.GlobalInspectionTool;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.ide.ApplicationLoadListener;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.indexing.FileBasedIndexExtension;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class PluginDescriptorTest {

  /** The type each extension tag is taken as, where the platform's extension point names one. */
  private static final Map<String, Class<?>> EXTENSION_TYPES = new HashMap<>();
  static {
    EXTENSION_TYPES.put( "fileTypeFactory", FileTypeFactory.class );
    EXTENSION_TYPES.put( "fileEditorProvider", FileEditorProvider.class );
    EXTENSION_TYPES.put( "fileBasedIndex", FileBasedIndexExtension.class );
    EXTENSION_TYPES.put( "multiHostInjector", MultiHostInjector.class );
    EXTENSION_TYPES.put( "localInspection", LocalInspectionTool.class );
    EXTENSION_TYPES.put( "globalInspection", GlobalInspectionTool.class );
    EXTENSION_TYPES.put( "updateAddedFileProcessor", UpdateAddedFileProcessor.class );
    EXTENSION_TYPES.put( "stepsBeforeRunProvider", BeforeRunTaskProvider.class );
    EXTENSION_TYPES.put( "runConfigurationExtension", RunConfigurationExtension.class );
    EXTENSION_TYPES.put( "toolWindow", ToolWindowFactory.class );
    EXTENSION_TYPES.put( "ApplicationLoadListener", ApplicationLoadListener.class );
  }

  private final StringBuilder problems = new StringBuilder();

  @Test
  public void everyClassTheDescriptorNamesExistsAndIsOfTheTypeItIsRegisteredAs() throws Exception {
    Element root;
    try( InputStream in = getClass().getClassLoader().getResourceAsStream( "META-INF/plugin.xml" ) ) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
    }
    for( Element c : elements( root, "project-components", "implementation-class" ) ) {
      check( c.getTextContent(), ProjectComponent.class, "project component" );
    }
    for( Element c : elements( root, "application-components", "implementation-class" ) ) {
      check( c.getTextContent(), BaseComponent.class, "application component" );
    }
    for( Element a : elements( root, "actions", "*" ) ) {
      if( a.hasAttribute( "class" ) ) {
        check( a.getAttribute( "class" ), AnAction.class, a.getTagName() + " " + a.getAttribute( "id" ) );
      }
    }
    int extensions = 0;
    for( Element ext : elements( root, "extensions", "*" ) ) {
      if( ext.getParentNode().getParentNode() != root ) {
        continue;
      }
      extensions++;
      String tag = ext.getTagName();
      if( tag.equals( "projectService" ) || tag.equals( "applicationService" ) ) {
        Class<?> iface = ext.hasAttribute( "serviceInterface" ) ? check( ext.getAttribute( "serviceInterface" ), null, tag ) : null;
        check( ext.getAttribute( "serviceImplementation" ), iface, tag );
        continue;
      }
      for( String attr : new String[]{"implementation", "implementationClass", "instance", "factoryClass"} ) {
        if( ext.hasAttribute( attr ) ) {
          check( ext.getAttribute( attr ), EXTENSION_TYPES.get( tag ), tag );
        }
      }
      if( ext.hasAttribute( "forClass" ) ) {
        check( ext.getAttribute( "forClass" ), null, tag );
      }
      for( Element name : elements( ext, null, "className" ) ) {
        check( name.getTextContent(), null, tag );
      }
    }
    assertTrue( extensions > 100 );
    assertEquals( "", problems.toString() );
  }

  /** Loads the named class and notes a problem when it is missing or not of the expected type. */
  private Class<?> check( String name, Class<?> expected, String what ) {
    try {
      Class<?> c = Class.forName( name.trim(), false, getClass().getClassLoader() );
      if( expected != null && !expected.isAssignableFrom( c ) ) {
        problems.append( what ).append( ": " ).append( name ).append( " is not a " ).append( expected.getName() ).append( '\n' );
      }
      return c;
    }
    catch( ClassNotFoundException | LinkageError e ) {
      problems.append( what ).append( ": " ).append( name ).append( " cannot be loaded: " ).append( e ).append( '\n' );
      return null;
    }
  }

  private static Iterable<Element> elements( Element root, String section, String tag ) {
    java.util.List<Element> result = new java.util.ArrayList<>();
    NodeList sections = section == null ? null : root.getElementsByTagName( section );
    for( int i = 0; sections == null ? i < 1 : i < sections.getLength(); i++ ) {
      NodeList found = (sections == null ? root : (Element)sections.item( i )).getElementsByTagName( tag );
      for( int j = 0; j < found.getLength(); j++ ) {
        result.add( (Element)found.item( j ) );
      }
    }
    return result;
  }
}
