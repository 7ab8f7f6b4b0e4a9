package com.elnovio.studio.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;

import java.io.File;

/**
 * Registers a Java SDK for a JDK home folder so that a project can use it.
 */
public class JavaSDKCreator {
  /**
   * Creates a Java SDK for the JDK at javaHome, named after the folder, adds it to the IDE's table
   * of SDKs and returns it.
   */
  public static Sdk createJavaSdk(String javaHome) {
    Sdk sdk = JavaSdk.getInstance().createJdk(new File(javaHome).getName(), javaHome, false);
    ExecutionUtil.runInDispatchThread(
      () -> ApplicationManager.getApplication().runWriteAction(() -> ProjectJdkTable.getInstance().addJdk(sdk)), true);
    return sdk;
  }
}
