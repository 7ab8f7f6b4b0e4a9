// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.debug;

public interface SourcePositionWrapper {
}
