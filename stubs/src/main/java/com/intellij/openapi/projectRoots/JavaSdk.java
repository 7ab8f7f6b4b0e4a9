// Stand-in for the IDE platform's JavaSdk (not the real platform).
package com.intellij.openapi.projectRoots;

public class JavaSdk {
}
