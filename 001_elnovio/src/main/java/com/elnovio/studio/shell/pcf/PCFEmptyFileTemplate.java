/*
 * Template for new PCF files whose content is a PCFNode holding one empty child element named by
 * the given element name. The display name, file suffix and mode flag are stored as given and
 * returned unchanged.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.parser2.PLXMLNode;

import javax.xml.namespace.QName;

/**
 * PCFNodeCreatorTemplate implementation that creates PCF templates
 * that consists of a single Node (containing no children).
 */
public class PCFEmptyFileTemplate implements PCFNodeCreatorTemplate
{
  private String _elementName;
  private String _displayName;
  private String _suffix;
  private boolean _allowsMode;

  public PCFEmptyFileTemplate( String displayName, String elementName, String suffix, boolean allowsMode )
  {
    _displayName = displayName;
    _elementName = elementName;
    _suffix = suffix;
    _allowsMode = allowsMode;
  }

  public String getName()
  {
    return _displayName;
  }

  public String toString()
  {
    return getName();
  }

  public PCFNode createPCF()
  {
    PCFNode pcfNode = new PCFNode();
    // The child is built through PCFFileParser's node factory from the element name alone.
    pcfNode.addChild( (PLXMLNode)PCFFileParser.getXmlNodeFactory().createNode( new QName( _elementName ), null, null ) );
    return pcfNode;
  }

  public String getSuffix()
  {
    return _suffix;
  }

  public boolean allowsMode()
  {
    return _allowsMode;
  }

  public Class<? extends PLXMLNode> getRootElementType()
  {
    // Builds a throwaway PCF on each call only to read the class of its single child.
    return (Class<? extends PLXMLNode>)((PLXMLNode)createPCF().getChildren().get( 0 )).getClass();
  }

}
