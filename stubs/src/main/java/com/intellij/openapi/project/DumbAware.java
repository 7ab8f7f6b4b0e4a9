// Stand-in for the IDE platform's marker for work allowed while indexing (not the real platform).
package com.intellij.openapi.project;

public interface DumbAware {
}
