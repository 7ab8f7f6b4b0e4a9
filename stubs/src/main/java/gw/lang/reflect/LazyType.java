// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

/** A type named now and resolved on first use; it answers as the resolved type. */
public class LazyType implements ITypeRef {
  private final String _typeName;
  private IType _type;

  public LazyType(String typeName) { _typeName = typeName; }

  public LazyType(IType type) {
    _typeName = type.getName();
    _type = type;
  }

  public synchronized IType get() {
    if (_type == null) _type = TypeSystem.getByFullNameIfValid(_typeName);
    return _type;
  }

  public String getName() { return _typeName; }

  public ITypeInfo getTypeInfo() { return get() == null ? null : get().getTypeInfo(); }

  public boolean isValid() { return get() != null; }

  public boolean isAssignableFrom(IType type) { return get() != null && get().isAssignableFrom(type instanceof LazyType ? ((LazyType) type).get() : type); }

  @Override
  public String toString() { return _typeName; }
}
