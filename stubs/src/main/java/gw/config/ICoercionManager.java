// Stand-in for the language runtime's configured services (not the real runtime).
package gw.config;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Converts values between types: text, numbers and booleans. */
public interface ICoercionManager {
  default boolean canCoerce(IType to, IType from) {
    return to != null && from != null && (to.isAssignableFrom(from) || to == IJavaType.STRING || isNumber(to) && isNumber(from));
  }

  default String makeStringFrom(Object value) { return value == null ? null : value.toString(); }

  /**
   * Only the listed classes are converted here and any other target gets the value back unchanged,
   * unlike the runtime, which also coerces to types such as dates.
   */
  default Object convertValue(Object value, IType type) {
    if (value == null || !(type instanceof IJavaType)) return value;
    Class<?> c = ((IJavaType) type).getIntrinsicClass();
    if (c.isInstance(value)) return value;
    String s = value.toString().trim();
    if (c == String.class) return s;
    if (c == Boolean.class || c == boolean.class) return Boolean.valueOf(s);
    if (c == Integer.class || c == int.class) return new BigDecimal(s).intValue();
    if (c == Long.class || c == long.class) return new BigDecimal(s).longValue();
    if (c == Double.class || c == double.class) return Double.valueOf(s);
    if (c == Float.class || c == float.class) return Float.valueOf(s);
    if (c == BigDecimal.class) return new BigDecimal(s);
    if (c == BigInteger.class) return new BigDecimal(s).toBigInteger();
    return value;
  }

  static boolean isNumber(IType type) {
    return type instanceof IJavaType && (Number.class.isAssignableFrom(((IJavaType) type).getIntrinsicClass()) || ((IJavaType) type).getIntrinsicClass().isPrimitive());
  }
}
