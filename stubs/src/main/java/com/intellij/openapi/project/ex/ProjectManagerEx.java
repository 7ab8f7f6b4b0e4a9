// Stand-in for the IDE platform's ProjectManagerEx (not the real platform).
package com.intellij.openapi.project.ex;

public class ProjectManagerEx {
}
