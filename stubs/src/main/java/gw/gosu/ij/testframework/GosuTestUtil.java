// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.testframework;

public class GosuTestUtil {
  public static void fixJdkAnnotations() {}
  public static String getGosuTestDataPath() { return null; }
  public static com.intellij.openapi.projectRoots.Sdk getSystemJdk() { return null; }
}
