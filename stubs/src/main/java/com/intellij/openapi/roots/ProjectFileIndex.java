// Stand-in for the IDE platform's ProjectFileIndex (not the real platform).
package com.intellij.openapi.roots;

public interface ProjectFileIndex {
}
