// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.ITypeInfo;

public class XMLNodeTypeFromJava implements IXmlNodeType {
  protected final Class<? extends PLXMLNode> _nodeClass;
  private XMLNodeInstanceTypeInfo _typeInfo;

  public XMLNodeTypeFromJava(Class<? extends PLXMLNode> nodeClass) { _nodeClass = nodeClass; }

  public Class<? extends PLXMLNode> getNodeClass() { return _nodeClass; }

  public String getName() { return _nodeClass.getName(); }

  public synchronized ITypeInfo getTypeInfo() {
    if (_typeInfo == null) _typeInfo = createTypeInfo();
    return _typeInfo;
  }

  public synchronized void unloadTypeInfo() { _typeInfo = null; }

  protected XMLNodeInstanceTypeInfo createTypeInfo() { return new XMLNodeIntrinsicTypeInfoFromJava(_nodeClass, this); }

  @Override
  public String toString() { return getName(); }
}
