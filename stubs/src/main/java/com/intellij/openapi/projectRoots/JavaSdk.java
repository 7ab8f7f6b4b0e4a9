// Stand-in for the IDE platform's Java SDK kind (not the real platform).
package com.intellij.openapi.projectRoots;

public class JavaSdk extends SdkType {
  private static final JavaSdk ourInstance = new JavaSdk();

  protected JavaSdk() {
    super("JavaSDK");
  }

  public Sdk createJdk(String jdkName, String home, boolean isJre) {
    com.intellij.openapi.projectRoots.impl.ProjectJdkImpl jdk = new com.intellij.openapi.projectRoots.impl.ProjectJdkImpl(jdkName, this);
    jdk.setHomePath(home);
    return jdk;
  }

  public static JavaSdk getInstance() {
    return ourInstance;
  }
}
