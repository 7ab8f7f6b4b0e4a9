// Stand-in for the language runtime's configured services (not the real runtime).
package gw.config;

import gw.lang.reflect.IType;

/** What the runtime knows about entity types: the configuration's typelists are typekey types. */
public interface IEntityAccess {
  default boolean isTypekey(IType type) { return type instanceof gw.entity.ITypeList; }
  default boolean isEntityClass(IType type) { return false; }
  default boolean isKeyableEntityClass(IType type) { return false; }
  default Object getPluginRepositories() { return ""; }
}
