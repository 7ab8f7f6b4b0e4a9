// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface ITypeList<T extends TypeKey> extends gw.lang.reflect.IType, ITypeKeySource {
  default gw.entity.TypeKey getTypeKey(String code) { return null; }
}
