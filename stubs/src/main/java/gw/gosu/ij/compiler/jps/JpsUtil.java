// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler.jps;

public class JpsUtil {
  public static java.util.Collection<java.io.File> getAllClasspathFiles(java.util.Set<org.jetbrains.jps.model.module.JpsModule> p0) { return null; }
  public static java.util.List<org.jetbrains.jps.model.module.JpsModule> getAllDependentModules(org.jetbrains.jps.model.module.JpsModule p0, java.util.List<Object> p1) { return java.util.Collections.emptyList(); }
  public static java.util.List<String> getClasspath(java.util.Set<org.jetbrains.jps.model.module.JpsModule> p0) { return java.util.Collections.emptyList(); }
  public static java.util.Collection<java.io.File> getClasspathFiles(org.jetbrains.jps.model.module.JpsModule p0, boolean p1) { return null; }
  public static String toPath(String p0) { return null; }
}
