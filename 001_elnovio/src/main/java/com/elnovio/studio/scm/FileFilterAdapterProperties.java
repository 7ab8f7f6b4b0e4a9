/*
 * Holds one string attribute, "filter", and builds a FileFilterAdapter from it.
 * FileFilterAdapterPropertyPanel edits that attribute through getFilter and setFilter.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.scm.FileFilterAdapter;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.project.SCMPropertiesBase;

import gw.api.scm.IScmAdapter;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class FileFilterAdapterProperties extends SCMPropertiesBase {

  /**
   * The Java name is REGEX, but the XML attribute is named "filter".
   */
  public static final XMLAttributeDeclaration REGEX = XMLNodeMetadataBuilder.attribute( "filter", String.class ).build();

  /**
   * No constructor sets a default, so before the attribute is set the adapter gets whatever
   * getAttributeValue returns for an unset attribute.
   */
  public IScmAdapter makeAdapter() {
    // The attribute is read afresh on each call, so later setFilter calls affect only adapters
    // made after them.
    return new FileFilterAdapter( getAttributeValue( REGEX ) );
  }

  public String getName() {
    return "File Filter Adapter";  //TODO: How is this used?
  }

  public String getDefaultElementName() {
    return "file-filter-scm-adapter";
  }

  protected PropertyPanel getSCMSpecificPropertyPanel() {
    return new FileFilterAdapterPropertyPanel( this );
  }

  protected boolean hasSCMSpecificPropertyPanel() {
    return true;
  }

  public String getFilter() {
    return getAttributeValue( REGEX );
  }

  public void setFilter( String text ) {
    setAttributeValue( REGEX, text );
  }
}
