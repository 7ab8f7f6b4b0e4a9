// Stand-in for the IDE platform's application access (not the real platform).
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
  protected static ApplicationImpl ourApplication = new ApplicationImpl();

  public static Application getApplication() {
    return ourApplication;
  }
}
