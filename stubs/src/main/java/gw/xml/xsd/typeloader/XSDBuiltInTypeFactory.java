// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.xsd.typeloader;

public class XSDBuiltInTypeFactory {
  /** Types that an XSD built-in simple type holds. */
  private static final java.util.List<String> BUILT_IN = java.util.Arrays.asList("java.lang.String", "boolean", "java.lang.Boolean", "int", "java.lang.Integer",
      "long", "java.lang.Long", "short", "java.lang.Short", "byte", "java.lang.Byte", "float", "java.lang.Float", "double", "java.lang.Double",
      "java.math.BigDecimal", "java.math.BigInteger", "java.util.Date");

  public static gw.xml.xsd.typewrapper.XSDTypeWrapper getXSDTypeWrapperForType(gw.lang.reflect.IType type) { return type != null && BUILT_IN.contains(type.getName()) ? new gw.xml.xsd.typewrapper.XSDTypeWrapper() : null; }
}
