// Stand-in for the language runtime's configured services (not the real runtime).
package gw.config;

import gw.lang.reflect.IType;

/** What the runtime knows about entity types; without entities here, nothing is one. */
public interface IEntityAccess {
  default boolean isTypekey(IType type) { return false; }
  default boolean isEntityClass(IType type) { return false; }
  default boolean isKeyableEntityClass(IType type) { return false; }
  default Object getPluginRepositories() { return ""; }
}
