// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler.jps;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.jps.model.module.JpsModule;

public class JpsUtil {
  /** The file-system path of a file or jar url ("file://...", "jar://...!/"). */
  public static Path toPath(String url) {
    String path = url;
    int scheme = path.indexOf("://");
    if (scheme >= 0) path = path.substring(scheme + 3);
    if (path.endsWith("!/")) path = path.substring(0, path.length() - 2);
    return Paths.get(path);
  }

  /** Classpath of the modules; module libraries are not resolved here. */
  public static List<String> getClasspath(Set<JpsModule> modules) { return Collections.emptyList(); }

  public static Collection<File> getClasspathFiles(JpsModule module, boolean includeTests) { return Collections.emptyList(); }

  public static Collection<File> getAllClasspathFiles(Set<JpsModule> modules) { return Collections.emptyList(); }

  public static List<JpsModule> getAllDependentModules(JpsModule module, List<JpsModule> into) {
    if (!into.contains(module)) into.add(module);
    return into;
  }
}
