// Stand-in for the IDE platform's DefaultActionGroup (not the real platform).
package com.intellij.openapi.actionSystem;

public class DefaultActionGroup {
}
