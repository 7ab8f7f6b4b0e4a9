// Stand-in for the IDE platform's product information (not the real platform).
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.BuildNumber;

public abstract class ApplicationInfo {
  public static ApplicationInfo getInstance() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  public abstract BuildNumber getBuild();

  public abstract String getMajorVersion();

  public abstract String getMinorVersion();

  public abstract String getVersionName();

  public abstract String getFullVersion();
}
