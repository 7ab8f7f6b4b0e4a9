// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GosuBuilder {
  public static final Set<String> COMPILABLE_FILE_EXTENSIONS_PLUS_JAVA =
    Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList("gs", "gsx", "gst", "gsp", "java")));
}
