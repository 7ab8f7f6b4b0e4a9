// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface ISourceFileHandle {
  String getTypeName();
  CharSequence getSource();

  default ClassType getClassType() { return ClassType.Class; }
  default boolean isTestResource() { return false; }
}
