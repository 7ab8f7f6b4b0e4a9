// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.server;

import java.util.Collections;
import java.util.List;

public abstract class BuildProcessParametersProvider {
  public List<String> getClassPath() {
    return Collections.emptyList();
  }

  public List<String> getVMArguments() {
    return Collections.emptyList();
  }
}
