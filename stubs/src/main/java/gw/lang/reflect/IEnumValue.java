// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IEnumValue {
  Object getValue();
  String getCode();

  default String getDisplayName() { return getCode(); }
}
