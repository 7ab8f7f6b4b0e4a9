// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

public class LightProjectDescriptor {
  public Sdk getSdk() {
    return null;
  }

  public void configureModule(Module module, ModifiableRootModel model, ContentEntry contentEntry) {
  }
}
