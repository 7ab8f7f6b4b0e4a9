// Stand-in for the language runtime's data types (not the real runtime).
package gw.datatype;

import gw.lang.reflect.IPropertyInfo;

/** A data type's limits; without column metadata here there are none. */
public interface IConstrainedDataType {
  default void validateValue(Object ctx, IPropertyInfo property, Object value) throws DataTypeException {}

  default Integer getLength(Object ctx, IPropertyInfo property) { return Integer.MAX_VALUE; }
}
