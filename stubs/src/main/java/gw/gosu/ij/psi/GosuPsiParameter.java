// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiParameter extends GosuPsiModifierListOwner {
  default String getName() { return null; }
}
