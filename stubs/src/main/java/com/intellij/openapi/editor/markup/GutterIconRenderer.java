// Stand-in for the IDE platform's GutterIconRenderer (not the real platform).
package com.intellij.openapi.editor.markup;

public class GutterIconRenderer {
}
