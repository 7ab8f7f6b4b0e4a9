// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.Collections;
import java.util.List;

/** A type info with no features; subclasses add what they hold. */
public class BaseTypeInfo implements ITypeInfo {
  private final IType _type;

  public BaseTypeInfo(IType type) { _type = type; }

  public String getName() { return _type.getName(); }
  public IType getOwnersType() { return _type; }
  public List<? extends IPropertyInfo> getProperties() { return Collections.emptyList(); }
  public IPropertyInfo getProperty(CharSequence propName) { return null; }
}
