// Stand-in for the IDE platform's registered SDKs (not the real platform).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.projectRoots.impl.JavaAwareProjectJdkTableImpl;

import java.util.ArrayList;
import java.util.List;

public class ProjectJdkTable {
  private final List<Sdk> myJdks = new ArrayList<>();

  public static ProjectJdkTable getInstance() {
    return JavaAwareProjectJdkTableImpl.getInstanceEx();
  }

  public Sdk[] getAllJdks() {
    return myJdks.toArray(new Sdk[0]);
  }

  public List<Sdk> getSdksOfType(SdkTypeId type) {
    List<Sdk> result = new ArrayList<>();
    for (Sdk s : myJdks) if (s.getSdkType() == type) result.add(s);
    return result;
  }

  /**
   * Only stores the SDK; the platform also notifies its SDK table listeners.
   */
  public void addJdk(Sdk jdk) {
    myJdks.add(jdk);
  }

  public void removeJdk(Sdk jdk) {
    myJdks.remove(jdk);
  }
}
