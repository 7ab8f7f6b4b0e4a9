// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.compiler.ij.processors;

public class DependencySink {
}
