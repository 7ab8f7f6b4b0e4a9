// Stand-in for the IDE platform's registered SDKs (not the real platform).
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;

public class JavaAwareProjectJdkTableImpl extends ProjectJdkTable {
  private static final JavaAwareProjectJdkTableImpl ourInstance = new JavaAwareProjectJdkTableImpl();

  public static JavaAwareProjectJdkTableImpl getInstanceEx() {
    return ourInstance;
  }

  public Sdk getInternalJdk() {
    return null;
  }
}
