// Stand-in for the IDE platform's WriteCommandAction (not the real platform).
package com.intellij.openapi.command;

public class WriteCommandAction<T> {
}
