// Stand-in for the IDE platform's FoldingModelImpl (not the real platform).
package com.intellij.openapi.editor.impl;

public class FoldingModelImpl {
}
