// Stand-in for the IDE platform's product information (not the real platform).
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;

public abstract class ApplicationInfoEx extends ApplicationInfo {
  public static ApplicationInfoEx getInstanceEx() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  public abstract String getFullApplicationName();
}
