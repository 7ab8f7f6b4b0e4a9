// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiLocalVariable extends GosuPsiModifierListOwner {
  default gw.gosu.ij.psi.GosuPsiClassType getType() { return null; }
}
