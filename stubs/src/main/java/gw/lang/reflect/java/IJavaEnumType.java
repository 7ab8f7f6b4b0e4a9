// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.java;

import gw.lang.reflect.IEnumType;

public interface IJavaEnumType extends IJavaType, IEnumType {
}
