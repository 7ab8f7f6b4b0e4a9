// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.java.IJavaType;

public class XMLNodeTypeFromJava implements IXmlNodeType {
  protected final Class<? extends PLXMLNode> _nodeClass;
  private XMLNodeInstanceTypeInfo _typeInfo;

  public XMLNodeTypeFromJava(Class<? extends PLXMLNode> nodeClass) { _nodeClass = nodeClass; }

  public Class<? extends PLXMLNode> getNodeClass() { return _nodeClass; }

  public String getName() { return _nodeClass.getName(); }

  /** A node's type takes the nodes of its class and its subclasses, whether named by node type or by Java type. */
  public boolean isAssignableFrom(IType type) {
    Class<?> cls = type instanceof XMLNodeTypeFromJava ? ((XMLNodeTypeFromJava) type)._nodeClass
                   : type instanceof IJavaType ? ((IJavaType) type).getIntrinsicClass() : null;
    return cls != null && _nodeClass.isAssignableFrom(cls);
  }

  public synchronized ITypeInfo getTypeInfo() {
    if (_typeInfo == null) _typeInfo = createTypeInfo();
    return _typeInfo;
  }

  public synchronized void unloadTypeInfo() { _typeInfo = null; }

  protected XMLNodeInstanceTypeInfo createTypeInfo() { return new XMLNodeIntrinsicTypeInfoFromJava(_nodeClass, this); }

  @Override
  public String toString() { return getName(); }
}
