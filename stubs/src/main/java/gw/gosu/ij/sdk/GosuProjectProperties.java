// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.sdk;

import com.intellij.openapi.project.Project;

public class GosuProjectProperties {
  private static final GosuProjectProperties DEFAULT = new GosuProjectProperties();

  public static GosuProjectProperties getCustomProperties(Project project) { return DEFAULT; }

  public String getCurrentGosuSDKVersion() { return System.getProperty("gosu.sdk.version", ""); }
}
