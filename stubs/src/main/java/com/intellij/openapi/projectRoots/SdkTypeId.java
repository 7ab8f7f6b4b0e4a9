// Stand-in for the IDE platform's kind of SDK (not the real platform).
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
  String getName();
}
