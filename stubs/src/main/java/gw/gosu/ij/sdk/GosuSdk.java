// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.sdk;

public class GosuSdk {
  public static com.intellij.openapi.projectRoots.SdkType getInstance() { return null; }
}
