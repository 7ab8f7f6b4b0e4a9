// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.reflect.IType;

/** The type of a node class, whose type info lists the attributes and children it declares. */
public interface IXmlNodeType extends IType {
  Class<? extends PLXMLNode> getNodeClass();
}
