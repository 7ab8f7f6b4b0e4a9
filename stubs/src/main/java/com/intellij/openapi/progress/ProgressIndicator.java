// Stand-in for the IDE platform's ProgressIndicator (not the real platform).
package com.intellij.openapi.progress;

public interface ProgressIndicator {
}
