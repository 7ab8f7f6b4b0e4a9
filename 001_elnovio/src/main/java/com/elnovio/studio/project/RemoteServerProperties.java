/*
 * Holds the remote server settings, a server URL and an optional connect script, as attributes of
 * a property node, and supplies the tree label, icon and editing panel used to show them.
 * Construction seeds the URL with a default on the local machine, but the connect script stays
 * unset, so its getter can return null until a value is set.
 */
package com.elnovio.studio.project;

import com.elnovio.commons.product.GWProduct;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;

public class RemoteServerProperties extends BasePropertyNode
{
  /**
   * The getters and setters below read and write the stored values through these attribute
   * declarations.
   */
  public static final XMLAttributeDeclaration SERVER_URL = XMLNodeMetadataBuilder.attribute("server-url", String.class).required().build();
  public static final XMLAttributeDeclaration CONNECT_SCRIPT = XMLNodeMetadataBuilder.attribute("connect-script", String.class).required().build();

  public PropertyPanel getConfigPanel()
  {
    // A new panel is built on each call and bound to this node; it reads the values when it is
    // built and writes them back only when its populateModel runs.
    return new RemoteServerPropertiesPanel(this);
  }

  public String getDefaultElementName()
  {
    return "remote-server";
  }

  //----------------------------------------------------------------
  // @see com.elnovio.studio.project.BasePropertyNode#getIcon
  //----------------------------------------------------------------
  public Icon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/propertiesRemoteServer.png");
  }

  //----------------------------------------------------------------
  // @see com.elnovio.studio.project.BasePropertyNode#getName
  //----------------------------------------------------------------
  public String getName()
  {
    return StudioDisplayKeys.instance().resolve("RemoteServerProperties.Remote_Server");
  }

  //----------------------------------------------------------------
  // @see com.elnovio.studio.project.BasePropertyNode#hasConfigPanel
  //----------------------------------------------------------------
  public boolean hasConfigPanel()
  {
    return true;
  }

  //----------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------
  public RemoteServerProperties()
  {
    // The default path segment is whatever the enabled product reports.
    setServerURL("http://localhost/" + GWProduct.getEnabledProduct());
  }

  //----------------------------------------------------------------
  // get the server url
  //----------------------------------------------------------------
  public String getServerURL()
  {
    return getAttributeValue(SERVER_URL);
  }

  //----------------------------------------------------------------
  // set the server url
  //----------------------------------------------------------------
  public void setServerURL(String url)
  {
    setAttributeValue(SERVER_URL, url);
  }

  public String getConnectScript()
  {
    // Returns null while no script has been set, which the panel shows as an empty field.
    return getAttributeValue(CONNECT_SCRIPT);
  }

  public void setConnectScript(String script)
  {
    setAttributeValue(CONNECT_SCRIPT, script);
  }
}
