// Stand-in for the application platform's page-file code-holding attribute of one node.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.PLXMLNode;

public abstract class PCFIndexableFeatureBase implements IPCFIndexableFeature {
  private AbstractPCFXMLNode _node;
  private String _attributeName;

  protected PCFIndexableFeatureBase() {
  }

  protected PCFIndexableFeatureBase(AbstractPCFXMLNode node, String attributeName) {
    _node = node;
    _attributeName = attributeName;
  }

  public AbstractPCFXMLNode getPCFNode() { return _node; }
  public String getAttributeName() { return _attributeName; }
  public int translateOffset(int offsetInGeneratedCode) { return offsetInGeneratedCode; }
  public int translateLength(int lengthInGeneratedCode) { return lengthInGeneratedCode; }
  public String getCodeValue(PLXMLNode node) { return node.getAttributeValue(_attributeName); }
  public void setCodeValue(PLXMLNode node, String value) { node.setAttributeValue(_attributeName, value); }
}
