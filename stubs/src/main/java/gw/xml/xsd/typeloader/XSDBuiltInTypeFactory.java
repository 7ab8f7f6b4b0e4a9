// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.xsd.typeloader;

public class XSDBuiltInTypeFactory {
  public static gw.xml.xsd.typewrapper.XSDTypeWrapper getXSDTypeWrapperForType(gw.lang.reflect.IType p0) { return null; }
}
