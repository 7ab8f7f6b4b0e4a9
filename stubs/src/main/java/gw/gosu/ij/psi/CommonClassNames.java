// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

/** Qualified names of classes the language's plug-in refers to. */
public interface CommonClassNames {
}
