// Stand-in for the IDE platform's FoldingModel (not the real platform).
package com.intellij.openapi.editor;

public interface FoldingModel {
}
