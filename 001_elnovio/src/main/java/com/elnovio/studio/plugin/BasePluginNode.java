/*
 * Root node of a plugin-config XML file, named serialization, with optional child sections
 * Plugins, Initializers, Services and Resources, each holding a list of class names.
 */
package com.elnovio.studio.plugin;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class BasePluginNode extends PLXMLNode {
  /**
   * Each declaration binds a child element name to the node class the factory builds for it; the
   * getters look children up through these.
   */
  public static final XMLChildElementDeclaration<StudioPlugin> PLUGINS = XMLNodeMetadataBuilder.childElement("Plugins", StudioPlugin.class).build();
  public static final XMLChildElementDeclaration<Initializer> INITIALIZERS = XMLNodeMetadataBuilder.childElement("Initializers", Initializer.class).build();
  public static final XMLChildElementDeclaration<StudioService> SERVICES = XMLNodeMetadataBuilder.childElement("Services", StudioService.class).build();

  public static final XMLChildElementDeclaration<StudioResource> RESOURCES = XMLNodeMetadataBuilder.childElement("Resources", StudioResource.class).build();

  @Override
  public String getDefaultElementName() {
    return "serialization";
  }

  /**
   * PluginRegistry treats a null return from these getters as an absent section.
   */
  public StudioPlugin getPlugins() {
    return getChildElement(PLUGINS);
  }

  public Initializer getInitializer() {
    return getChildElement( INITIALIZERS );
  }

  public StudioService getStudioService() {
    return getChildElement( SERVICES );
  }

  public StudioResource getStudioResource() {
    return getChildElement(RESOURCES);
  }
}
