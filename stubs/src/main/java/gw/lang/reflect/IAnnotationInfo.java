// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IAnnotationInfo {
  String getName();
  IType getType();
  Object getInstance();

  default Object getValue() { return getInstance(); }
  default String getDescription() { return null; }
  default IType getOwnersType() { return null; }
}
