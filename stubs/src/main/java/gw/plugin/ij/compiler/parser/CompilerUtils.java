// Stand-in for the language runtime's parser (not the real runtime).
package gw.plugin.ij.compiler.parser;

public class CompilerUtils {
}
