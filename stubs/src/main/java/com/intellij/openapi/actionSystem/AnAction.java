// Stand-in for the IDE platform's AnAction (not the real platform).
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
}
