// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.java;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

public interface IJavaType extends IType {
  IJavaType OBJECT = TypeSystem.get(Object.class);
  IJavaType STRING = TypeSystem.get(String.class);
  IJavaType BOOLEAN = TypeSystem.get(Boolean.class);
  IJavaType INTEGER = TypeSystem.get(Integer.class);
  IJavaType FLOAT = TypeSystem.get(Float.class);
  IJavaType DOUBLE = TypeSystem.get(Double.class);
  IJavaType BIGDECIMAL = TypeSystem.get(java.math.BigDecimal.class);
  IJavaType BIGINTEGER = TypeSystem.get(java.math.BigInteger.class);
  IJavaType DATE = TypeSystem.get(java.util.Date.class);
  IJavaType COLLECTION = TypeSystem.get(java.util.Collection.class);
  IJavaType THROWABLE = TypeSystem.get(Throwable.class);
  IJavaType ENUM = TypeSystem.get(Enum.class);
  IJavaType pBOOLEAN = TypeSystem.get(boolean.class);
  IJavaType pINT = TypeSystem.get(int.class);
  IJavaType pVOID = TypeSystem.get(void.class);

  Class<?> getIntrinsicClass();
}
