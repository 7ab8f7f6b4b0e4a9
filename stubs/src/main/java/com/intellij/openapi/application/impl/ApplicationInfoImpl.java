// Stand-in for the IDE platform's product information (from system properties) (not the real platform).
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.util.BuildNumber;

public class ApplicationInfoImpl extends ApplicationInfoEx {
  private static final ApplicationInfoImpl ourInstance = new ApplicationInfoImpl();

  public static ApplicationInfoImpl getShadowInstance() {
    return ourInstance;
  }

  /** The build given in idea.build.number; this stand-in is no numbered build, so null without it. */
  public BuildNumber getBuild() {
    return BuildNumber.fromString(System.getProperty("idea.build.number"));
  }

  public String getMajorVersion() {
    return System.getProperty("idea.version.major", "0");
  }

  public String getMinorVersion() {
    return System.getProperty("idea.version.minor", "0");
  }

  public String getVersionName() {
    return ApplicationNamesInfo.getInstance().getProductName();
  }

  public String getFullVersion() {
    return getMajorVersion() + "." + getMinorVersion();
  }

  /** The platform's documentation page: the plain page that this stand-in ships. */
  public String getDocumentationUrl() {
    return ApplicationInfoImpl.class.getResource("documentation.html").toString();
  }

  public String getFullApplicationName() {
    return getVersionName() + " " + getFullVersion();
  }
}
