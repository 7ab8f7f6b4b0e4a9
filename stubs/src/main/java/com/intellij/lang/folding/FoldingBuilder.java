// Stand-in for the IDE platform's code folding (not the real platform).
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;

public interface FoldingBuilder {
  FoldingDescriptor[] buildFoldRegions(ASTNode node, Document document);
  String getPlaceholderText(ASTNode node);
  boolean isCollapsedByDefault(ASTNode node);
}
