// Stand-in for the IDE platform's ProjectJdkImpl (not the real platform).
package com.intellij.openapi.projectRoots.impl;

public class ProjectJdkImpl {
}
