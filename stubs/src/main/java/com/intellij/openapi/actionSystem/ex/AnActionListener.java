// Stand-in for the IDE platform's AnActionListener (not the real platform).
package com.intellij.openapi.actionSystem.ex;

public class AnActionListener {
}
