// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface TypeKey {
  default TypeKey[] getCategories() { return new TypeKey[0]; }
  default String getCode() { return null; }
  default String getDisplayName() { return null; }
  default String getDisplayName(Object locale) { return null; }
  default gw.lang.reflect.IType getIntrinsicType() { return null; }
  default String getUnlocalizedName() { return null; }
  default boolean hasCategory(gw.entity.TypeKey category) { return false; }
  default boolean isRetired() { return false; }
}
