// Stand-in for the IDE platform's DataContext (not the real platform).
package com.intellij.openapi.actionSystem;

public interface DataContext {
}
