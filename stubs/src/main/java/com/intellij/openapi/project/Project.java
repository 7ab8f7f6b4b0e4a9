// Stand-in for the IDE platform's Project (not the real platform).
package com.intellij.openapi.project;

public interface Project {
}
