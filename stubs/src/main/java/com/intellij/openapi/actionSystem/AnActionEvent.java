// Stand-in for the IDE platform's AnActionEvent (not the real platform).
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
