// Stand-in for the IDE platform's ProgressManager (not the real platform).
package com.intellij.openapi.progress;

public class ProgressManager {
}
