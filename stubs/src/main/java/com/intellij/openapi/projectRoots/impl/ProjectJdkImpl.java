// Stand-in for the IDE platform's SDK (not the real platform).
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;

public class ProjectJdkImpl implements Sdk {
  private String myName;
  private final SdkTypeId myType;
  private String myHomePath;
  private String myVersion;

  public ProjectJdkImpl(String name, SdkTypeId type) {
    myName = name;
    myType = type;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String path) {
    myHomePath = path;
  }

  public String getVersionString() {
    return myVersion;
  }

  public void setVersionString(String version) {
    myVersion = version;
  }

  /**
   * Copies name, type, home and version only; the platform also copies the SDK's roots and
   * additional data.
   */
  public Object clone() {
    ProjectJdkImpl copy = new ProjectJdkImpl(myName, myType);
    copy.myHomePath = myHomePath;
    copy.myVersion = myVersion;
    return copy;
  }

  public SdkTypeId getSdkType() {
    return myType;
  }
}
