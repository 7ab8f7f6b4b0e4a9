// Stand-in for the IDE platform's module kinds (not the real platform).
package com.intellij.openapi.module;

public class ModuleType {
  private final String myId;

  public ModuleType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
