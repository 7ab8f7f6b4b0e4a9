// Stand-in for the language runtime's datatype support (not the real runtime).
package gw.datatype;

public class DataTypes {
  public static gw.datatype.IDataType get(gw.lang.reflect.IPropertyInfo p0) { return null; }
}
