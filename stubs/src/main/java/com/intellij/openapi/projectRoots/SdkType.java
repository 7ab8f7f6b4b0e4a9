// Stand-in for the IDE platform's kind of SDK (not the real platform).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class SdkType implements SdkTypeId {
  public static final ExtensionPointName<SdkType> EP_NAME = new ExtensionPointName<>("com.intellij.sdkType", SdkType.class);
  private final String myName;

  protected SdkType(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
