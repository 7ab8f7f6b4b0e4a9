// Stand-in for the IDE platform's code folding (not the real platform).
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public abstract class FoldingBuilderEx implements FoldingBuilder {
  public abstract FoldingDescriptor[] buildFoldRegions(PsiElement root, Document document, boolean quick);
  public FoldingDescriptor[] buildFoldRegions(ASTNode node, Document document) { return buildFoldRegions(node.getPsi(), document, false); }
  public String getPlaceholderText(ASTNode node, TextRange range) { return getPlaceholderText(node); }
}
