// Stand-in for the language runtime's debugger (not the real runtime).
package gw.gosu.ij.debugger.engine;

public class GosuDebuggerUtils {
  public static gw.gosu.ij.psi.GosuPsiClass findClass(String qualifiedName, Object project, Object scope) { return null; }
}
