// Stand-in for the IDE platform's Anchor (not the real platform).
package com.intellij.openapi.actionSystem;

public enum Anchor {
}
