// Stand-in for the IDE platform's ProjectManager (not the real platform).
package com.intellij.openapi.project;

public class ProjectManager {
}
