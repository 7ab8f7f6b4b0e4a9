// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

public abstract class GosuPsiClassReferenceType extends gw.gosu.ij.psi.GosuPsiClassType {
}
