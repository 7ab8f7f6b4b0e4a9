// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public abstract class PropertyInfoBase implements IPropertyInfo {
  private final ITypeInfo _container;

  protected PropertyInfoBase(ITypeInfo container) { _container = container; }

  public ITypeInfo getContainer() { return _container; }
  public IType getOwnersType() { return _container.getOwnersType(); }
}
