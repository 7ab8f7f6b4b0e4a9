// Stand-in for the IDE platform's code folding (not the real platform).
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import java.util.*;

public class FoldingDescriptor {
  public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];
  private final ASTNode element;
  private final TextRange range;
  private final FoldingGroup group;
  private final Set<Object> dependencies;
  public FoldingDescriptor(ASTNode node, TextRange range) { this(node, range, null, Collections.emptySet()); }
  public FoldingDescriptor(PsiElement element, TextRange range) { this(element.getNode(), range); }
  public FoldingDescriptor(ASTNode node, TextRange range, FoldingGroup group) { this(node, range, group, Collections.emptySet()); }
  public FoldingDescriptor(ASTNode node, TextRange range, FoldingGroup group, Set<Object> dependencies) {
    this.element = node; this.range = range; this.group = group; this.dependencies = dependencies;
  }
  public ASTNode getElement() { return element; }
  public TextRange getRange() { return range; }
  public FoldingGroup getGroup() { return group; }
  public Set<Object> getDependencies() { return dependencies; }
  /**
   * Always null, unlike the platform's descriptor, which returns placeholder text given at
   * construction.
   */
  public String getPlaceholderText() { return null; }
}
