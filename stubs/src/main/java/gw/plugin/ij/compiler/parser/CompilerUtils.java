// Stand-in for the language runtime's parser (not the real runtime).
package gw.plugin.ij.compiler.parser;

public class CompilerUtils {
  public static Object copySourceToStandardOut(com.intellij.openapi.module.Module p0, com.intellij.openapi.vfs.VirtualFile p1) { return null; }
}
