// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public abstract class AbstractTypeSystemListener implements ITypeLoaderListener {
  public Runnable createdType(String fullyQualifiedTypeName) { return null; }
  public void deletedType(String fullyQualifiedTypeName) {}
  public void refreshedType(IType type, boolean changed) {}
  public void refreshed() {}
}
