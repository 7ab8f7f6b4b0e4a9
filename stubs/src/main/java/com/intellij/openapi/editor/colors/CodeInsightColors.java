// Stand-in for the IDE platform's CodeInsightColors (not the real platform).
package com.intellij.openapi.editor.colors;

public interface CodeInsightColors {
}
