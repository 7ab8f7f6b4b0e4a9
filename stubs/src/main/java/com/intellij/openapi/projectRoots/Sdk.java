// Stand-in for the IDE platform's SDK (not the real platform).
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();

  String getHomePath();

  String getVersionString();

  SdkTypeId getSdkType();

  Object clone() throws CloneNotSupportedException;
}
