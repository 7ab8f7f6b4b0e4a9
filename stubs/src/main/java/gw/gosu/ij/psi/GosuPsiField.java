// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiField extends GosuPsiMember {
  default gw.gosu.ij.psi.GosuPsiExpression getInitializer() { return null; }
  default GosuPsiProperty getProperty() { return null; }
  default gw.gosu.ij.psi.GosuPsiClassType getType() { return null; }
  default gw.gosu.ij.psi.GosuPsiTypeElement getTypeElement() { return null; }
  default boolean hasModifierProperty(String modifier) { return false; }
  default boolean isDeprecated() { return false; }
}
