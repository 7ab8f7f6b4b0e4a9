// Stand-in for the IDE platform's CaretModel (not the real platform).
package com.intellij.openapi.editor;

public interface CaretModel {
}
