// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.List;

public interface IEnumType extends IType {
  List<IEnumValue> getEnumValues();

  default IEnumValue getEnumValue(String name) {
    for (IEnumValue v : getEnumValues()) if (v.getCode().equals(name)) return v;
    return null;
  }
}
