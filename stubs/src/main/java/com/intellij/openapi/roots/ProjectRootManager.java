// Stand-in for the IDE platform's ProjectRootManager (not the real platform).
package com.intellij.openapi.roots;

public class ProjectRootManager {
}
