// Stand-in for the IDE platform's Java SDK kind (not the real platform).
package com.intellij.openapi.projectRoots;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JavaSdk extends SdkType {
  private static final JavaSdk ourInstance = new JavaSdk();

  protected JavaSdk() {
    super("JavaSDK");
  }

  public Sdk createJdk(String jdkName, String home, boolean isJre) {
    com.intellij.openapi.projectRoots.impl.ProjectJdkImpl jdk = new com.intellij.openapi.projectRoots.impl.ProjectJdkImpl(jdkName, this);
    jdk.setHomePath(home);
    jdk.setVersionString(getVersionString(home));
    return jdk;
  }

  /** The version that the release file of the JDK's home names, as in java version "17.0.2"; null where it names none. */
  public String getVersionString(String sdkHome) {
    String version = readRelease(sdkHome).getProperty("JAVA_VERSION");
    return version == null ? null : "java version " + version;
  }

  /** The properties of the release file of the JDK's home; none where it has no such file. */
  public static Properties readRelease(String sdkHome) {
    Properties release = new Properties();
    try (InputStream in = new FileInputStream(new File(sdkHome, "release"))) {
      release.load(in);
    }
    catch (IOException e) {
      // a JDK without a release file has no properties
    }
    return release;
  }

  public static JavaSdk getInstance() {
    return ourInstance;
  }
}
