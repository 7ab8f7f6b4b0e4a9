/*
 * Stores Subversion settings, the executable path and the client root, as optional XML attributes
 * of an "svn-scm-adapter" node, with the path defaulting to "svn". The class supplies
 * SvnPropertyPanel for editing and builds a configured SVNAdapter on request.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.scm.SVNAdapter;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.project.SCMPropertiesBase;

import gw.api.scm.IScmAdapter;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class SVNSCMAdapterProperties extends SCMPropertiesBase
{ 

  public static final XMLAttributeDeclaration SVN_PATH = XMLNodeMetadataBuilder.attribute( "path", String.class ).build();
  public static final XMLAttributeDeclaration CLIENT_ROOT = XMLNodeMetadataBuilder.attribute( "clientroot", String.class ).build();

  public SVNSCMAdapterProperties()
  {
    super();

    setPath( "svn" );
  }

  @Override
  public IScmAdapter makeAdapter()
  {
    SVNAdapter adapter;
    adapter = new SVNAdapter();
    adapter.setSvnPath( getPath() );
    // The stored client root is passed to the adapter, and the value the adapter returns is
    // written back, so each call to makeAdapter also rewrites this node's clientroot attribute.
    setClientRoot( adapter.setClientRootAndReturnProperPath( getClientRoot() ) );
    return adapter;
  }

  @Override
  public String getName()
  {
    return "Subversion";
  }

  public String getDefaultElementName()
  {
    return "svn-scm-adapter";
  }

  @Override
  protected PropertyPanel getSCMSpecificPropertyPanel()
  {
    return new SvnPropertyPanel( this );
  }

  @Override
  protected boolean hasSCMSpecificPropertyPanel()
  {
    return true;
  }

  public void setPath( String text )
  {
    setAttributeValue( SVN_PATH, text );
  }

  public String getPath()
  {
    return getAttributeValue( SVN_PATH );
  }

  public void setClientRoot( String text )
  {
    setAttributeValue( CLIENT_ROOT, text );
  }

  public String getClientRoot()
  {
    return getAttributeValue( CLIENT_ROOT );
  }

}
