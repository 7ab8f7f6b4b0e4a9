// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.move;

public interface MoveCallback {
}
