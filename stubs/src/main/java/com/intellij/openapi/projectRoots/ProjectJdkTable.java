// Stand-in for the IDE platform's ProjectJdkTable (not the real platform).
package com.intellij.openapi.projectRoots;

public class ProjectJdkTable {
}
