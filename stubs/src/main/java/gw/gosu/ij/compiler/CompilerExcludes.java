// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

/**
 * Nothing is ever excluded in this stub; only a file's extension, given with or without a dot,
 * decides compiling.
 */
public class CompilerExcludes {
  public static boolean isExcluded(java.io.File file) { return false; }
  public static boolean isModuleExcluded(String moduleName) { return false; }
  public static boolean shouldCompile(java.io.File file, java.util.Set<String> extensions) {
    for (String ext : extensions) if (file.getName().endsWith(ext.startsWith(".") ? ext : "." + ext)) return true;
    return false;
  }
  public static boolean shouldCompile(java.io.File file, java.util.Set<String> extensions, org.jetbrains.jps.model.JpsProject project) { return shouldCompile(file, extensions); }
}
