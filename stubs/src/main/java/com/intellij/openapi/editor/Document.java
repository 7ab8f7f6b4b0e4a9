// Stand-in for the IDE platform's Document (not the real platform).
package com.intellij.openapi.editor;

public interface Document {
}
