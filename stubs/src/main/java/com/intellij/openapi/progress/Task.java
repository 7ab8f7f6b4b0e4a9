// Stand-in for the IDE platform's Task (not the real platform).
package com.intellij.openapi.progress;

public abstract class Task {
}
