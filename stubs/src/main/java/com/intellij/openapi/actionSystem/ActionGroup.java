// Stand-in for the IDE platform's ActionGroup (not the real platform).
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup {
}
