// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

public interface GosuPsiClassReferenceType {
  default gw.gosu.ij.psi.GosuPsiType[] getParameters() { return null; }
}
