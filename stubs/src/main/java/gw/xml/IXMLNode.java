// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.util.List;

public interface IXMLNode {
  String getElementName();
  IXMLNode getParent();
  List<? extends IXMLNode> getChildren();
  String getText();
  String getAttributeValue(String name);
  void setAttributeValue(String name, String value);
  FileNameAndLineNumber getLocation();
}
