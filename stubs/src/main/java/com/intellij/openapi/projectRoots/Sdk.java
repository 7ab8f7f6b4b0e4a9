// Stand-in for the IDE platform's Sdk (not the real platform).
package com.intellij.openapi.projectRoots;

public interface Sdk {
}
