// Stand-in for the IDE platform's IdeActions (not the real platform).
package com.intellij.openapi.actionSystem;

public interface IdeActions {
}
