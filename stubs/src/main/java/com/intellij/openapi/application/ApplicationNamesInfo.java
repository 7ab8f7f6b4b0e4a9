// Stand-in for the IDE platform's product names (not the real platform).
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo ourInstance = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return ourInstance;
  }

  public String getProductName() {
    return System.getProperty("idea.product.name", "Studio Host");
  }

  public String getFullProductName() {
    return getProductName();
  }
}
