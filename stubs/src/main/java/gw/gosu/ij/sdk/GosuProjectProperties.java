// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.sdk;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GosuProjectProperties {
  private static final GosuProjectProperties DEFAULT = new GosuProjectProperties();

  public static GosuProjectProperties getCustomProperties(Project project) { return DEFAULT; }

  /** The Gosu compiler that gosu.sdk.version names, else the one the plug-in bundles: the VERSION of its build info. */
  public String getCurrentGosuSDKVersion() {
    Properties buildInfo = new Properties();
    try (InputStream in = GosuProjectProperties.class.getResourceAsStream("/ij-gosu-build-info")) {
      if (in != null) buildInfo.load(in);
    }
    catch (IOException e) {
      System.err.println("Cannot read the Gosu plug-in's build info: " + e);
    }
    return System.getProperty("gosu.sdk.version", buildInfo.getProperty("VERSION", ""));
  }
}
