/*
 * Stores CVS settings as two XML attributes, the cvs executable path and the client root, and
 * turns them into a CVSAdapter through makeAdapter. CvsPropertyPanel edits these same attributes
 * through the getters and setters at the bottom of the class.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.scm.CVSAdapter;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.project.SCMPropertiesBase;

import gw.api.scm.IScmAdapter;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class CVSSCMAdapterProperties extends SCMPropertiesBase {

  /**
   * Both attributes are plain strings read and written through the SCMPropertiesBase attribute
   * accessors.
   */
  public static final XMLAttributeDeclaration CVS_PATH = XMLNodeMetadataBuilder.attribute( "path", String.class ).build();
  public static final XMLAttributeDeclaration CLIENT_ROOT = XMLNodeMetadataBuilder.attribute( "clientroot", String.class ).build();

  /**
   * A new instance starts with path "cvs", so an adapter made before any edit is given that path.
   */
  public CVSSCMAdapterProperties() {
    setPath( "cvs" );
  }

  public IScmAdapter makeAdapter() {
    CVSAdapter cvsAdapter = new CVSAdapter();
    cvsAdapter.setCvsPath( getPath() );
    // makeAdapter writes the client root back into this object as the value returned by the
    // adapter, so each call can change the stored clientroot attribute as well as building the
    // adapter.
    setClientRoot( cvsAdapter.setClientRootAndReturnProperPath( getClientRoot() ) );
    return cvsAdapter;
  }

  public String getName() {
    return "CVS";  //TODO: How is this used?
  }

  public String getDefaultElementName() {
    // Same name the plugin registers with, which ties this class to that XML element.
    return "cvs-scm-adapter";
  }

  protected PropertyPanel getSCMSpecificPropertyPanel() {
    return new CvsPropertyPanel( this );
  }

  protected boolean hasSCMSpecificPropertyPanel() {
    return true;
  }

  public void setPath( String text ) {
    setAttributeValue( CVS_PATH, text );
  }

  public String getPath() {
    return getAttributeValue( CVS_PATH );
  }

  public void setClientRoot( String text ) {
    setAttributeValue( CLIENT_ROOT, text );
  }

  public String getClientRoot() {
    return getAttributeValue( CLIENT_ROOT );
  }
}
