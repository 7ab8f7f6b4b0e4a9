/*
 * Stores Perforce connection settings as XML attributes of a "p4-scm-adapter" node. The
 * constructor defaults to config mode, a placeholder port and the executable path "p4". The class
 * supplies P4PropertyPanel for editing, and makeAdapter builds a P4StudioAdapter from the current
 * values. Typed accessors turn the boolean flag into its string attribute and back.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.project.SCMPropertiesBase;

import gw.api.scm.IScmAdapter;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class P4SCMAdapterProperties extends SCMPropertiesBase
{
  /**
   * This is the only required attribute; port, client, user, password and path are optional.
   */
  public static final XMLAttributeDeclaration USE_P4CONFIG = XMLNodeMetadataBuilder.attribute( "use-p4config", Boolean.class ).required().build();

  public static final XMLAttributeDeclaration PORT = XMLNodeMetadataBuilder.attribute( "port", String.class ).build();

  public static final XMLAttributeDeclaration CLIENT = XMLNodeMetadataBuilder.attribute( "client", String.class ).build();

  public static final XMLAttributeDeclaration USER = XMLNodeMetadataBuilder.attribute( "user", String.class ).build();

  public static final XMLAttributeDeclaration PASSWORD = XMLNodeMetadataBuilder.attribute( "password", String.class ).build();

  public static final XMLAttributeDeclaration PATH = XMLNodeMetadataBuilder.attribute( "path", String.class ).build();

  public P4SCMAdapterProperties()
  {
    super();

    setUseP4Config( true );
    // Placeholder port text that the user is expected to replace with a real server.
    setPort( "<p4 server>:1666" );
    setPath( "p4" );
  }

  public String getDefaultElementName()
  {
    return "p4-scm-adapter";
  }

  @Override
  public IScmAdapter makeAdapter()
  {
    P4StudioAdapter adapter = new P4StudioAdapter();
    // The attribute values are read once here; later changes to this node need a new adapter.
    adapter.updateConfigFromUi( this );
    return adapter;
  }

  @Override
  public String getName()
  {
    return "Perforce";
  }

  @Override
  protected PropertyPanel getSCMSpecificPropertyPanel()
  {
    return new P4PropertyPanel( this );
  }

  @Override
  protected boolean hasSCMSpecificPropertyPanel()
  {
    return true;
  }

  public boolean useP4Config()
  {
    // Boolean.valueOf(String) is true only for "true" in any letter case, so "TRUE" gives true,
    // while "yes" or a missing value gives false.
    return Boolean.valueOf( getAttributeValue( USE_P4CONFIG ) );
  }

  public void setUseP4Config( boolean useP4Config )
  {
    setAttributeValue( USE_P4CONFIG, Boolean.toString( useP4Config ) );
  }

  public String getPort()
  {
    return getAttributeValue( PORT );
  }

  public void setPort( String port )
  {
    setAttributeValue( PORT, port );
  }

  public String getClient()
  {
    return getAttributeValue( CLIENT );
  }

  public void setClient( String client )
  {
    setAttributeValue( CLIENT, client );
  }

  public String getUser()
  {
    return getAttributeValue( USER );
  }

  public void setUser( String user )
  {
    setAttributeValue( USER, user );
  }

  public String getPassword()
  {
    return getAttributeValue( PASSWORD );
  }

  public void setPassword( String password )
  {
    setAttributeValue( PASSWORD, password );
  }

  public String getPath()
  {
    return getAttributeValue( PATH );
  }

  public void setPath( String path )
  {
    setAttributeValue( PATH, path );
  }
}
