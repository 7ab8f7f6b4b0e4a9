// Stand-in for the IDE platform's DumbAware (not the real platform).
package com.intellij.openapi.project;

public interface DumbAware {
}
