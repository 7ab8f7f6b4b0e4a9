// Stand-in for the IDE platform's ScrollType (not the real platform).
package com.intellij.openapi.editor;

public enum ScrollType {
}
