// Stand-in for the language runtime's data types (not the real runtime).
package gw.datatype;

import gw.lang.reflect.IPropertyInfo;

public class DataTypes {
  private static final IDataType UNCONSTRAINED = new IDataType() {};

  public static IDataType get(IPropertyInfo property) { return UNCONSTRAINED; }
}
