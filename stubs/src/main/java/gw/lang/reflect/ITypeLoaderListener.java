// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface ITypeLoaderListener {
  Runnable createdType(String fullyQualifiedTypeName);
  void deletedType(String fullyQualifiedTypeName);
  void refreshedType(IType type, boolean changed);
  void refreshed();
}
