// Stand-in for the IDE platform's ProjectUtil (not the real platform).
package com.intellij.openapi.project;

public class ProjectUtil {
}
