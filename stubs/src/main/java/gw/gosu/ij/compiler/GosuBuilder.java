// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

public class GosuBuilder {
  public static final Object COMPILABLE_FILE_EXTENSIONS_PLUS_JAVA = null;
}
