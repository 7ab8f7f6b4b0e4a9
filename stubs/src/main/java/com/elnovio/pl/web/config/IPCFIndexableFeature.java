// Stand-in for the application platform's page-file feature that the type index can point at (an attribute holding code).
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.PLXMLNode;

public interface IPCFIndexableFeature {
  AbstractPCFXMLNode getPCFNode();
  String getAttributeName();
  int translateOffset(int offsetInGeneratedCode);
  int translateLength(int lengthInGeneratedCode);
  String getCodeValue(PLXMLNode node);
  void setCodeValue(PLXMLNode node, String value);
}
