// Stand-in for the IDE platform's ActionToolbar (not the real platform).
package com.intellij.openapi.actionSystem;

public interface ActionToolbar {
}
