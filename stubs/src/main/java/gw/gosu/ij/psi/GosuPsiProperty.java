// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiProperty extends GosuPsiMember {
  default gw.gosu.ij.psi.GosuPsiMethod getGetterMethod() { return null; }
  default gw.gosu.ij.psi.GosuPsiMethod getSetterMethod() { return null; }
  default gw.gosu.ij.psi.GosuPsiClassType getType() { return null; }
  default boolean hasModifierProperty(String modifier) { return false; }
  default boolean isDeprecated() { return false; }
  GosuPsiProperty[] EMPTY_ARRAY = new GosuPsiProperty[0];
}
