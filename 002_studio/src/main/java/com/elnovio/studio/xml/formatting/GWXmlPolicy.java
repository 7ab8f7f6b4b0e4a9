/*
 * Adjusts the default XML formatting policy. Attributes wrap one per line and each begins on a new
 * line, text is not aligned, and existing line breaks are not kept. CDATA whitespace is preserved,
 * and children of <Code> tags are not indented. A tag's beginning may wrap when its next
 * non-whitespace sibling is a tag that needs a line break before it.
 */
package com.elnovio.studio.xml.formatting;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Used to format Elnovio XML files.
 */
public class GWXmlPolicy extends XmlPolicy {
  public static final String CODE = "Code";

  public GWXmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
    super(settings, documentModel);
  }

  @Override
  public WrapType getWrappingTypeForTagBegin(XmlTag tag) {
    // Whitespace-only siblings are skipped, so the check sees the next real element. If that
    // element is a tag for which insertLineBreakBeforeTag holds, the beginning wraps normally;
    // otherwise the inherited rule decides.
    final PsiElement nextSibling = getNextSiblingElement(tag);

    if ((nextSibling instanceof XmlTag) && insertLineBreakBeforeTag((XmlTag) nextSibling)) {
      return WrapType.NORMAL;
    }

    return super.getWrappingTypeForTagBegin(tag);
  }

  @Override
  public int getAttributesWrap() {
    return CodeStyleSettings.WRAP_ON_EVERY_ITEM;
  }

  @Override
  @Nullable
  public Spacing getSpacingBeforeFirstAttribute(XmlAttribute attr) {
    // The arguments are one space at minimum and at maximum, at least one line feed, existing line
    // breaks kept, and at most two blank lines kept.
    return Spacing.createSpacing(1, 1, 1, true, 2);
  }

  @Override
  public boolean getShouldAlignText() {
    return false;
  }

  @Nullable
  protected static PsiElement getPrevSiblingElement(@NotNull PsiElement element) {
    PsiElement prevSibling = element.getPrevSibling();
    ASTNode prevNode = SourceTreeToPsiMap.psiElementToTree(prevSibling);

    // Steps back over whitespace-only nodes, and returns null when nothing but whitespace, or
    // nothing at all, comes before the element.
    while (prevNode != null && FormatterUtil.containsWhiteSpacesOnly(prevNode)) {
      prevNode = prevNode.getTreePrev();
    }

    prevSibling = SourceTreeToPsiMap.treeElementToPsi(prevNode);
    return prevSibling;
  }

  @Nullable
  protected static PsiElement getNextSiblingElement(@NotNull PsiElement element) {
    PsiElement nextSibling = element.getNextSibling();
    ASTNode nextNode = SourceTreeToPsiMap.psiElementToTree(nextSibling);

    // Steps forward over whitespace-only nodes, and returns null when nothing but whitespace, or
    // nothing at all, follows the element.
    while (nextNode != null && FormatterUtil.containsWhiteSpacesOnly(nextNode)) {
      nextNode = nextNode.getTreeNext();
    }

    nextSibling = SourceTreeToPsiMap.treeElementToPsi(nextNode);
    return nextSibling;
  }

  @Override
  public boolean indentChildrenOf(XmlTag parentTag) {
    // Children of <Code> tags are not indented
    if (CODE.equals(parentTag.getName())) {
      return false;
    }
    return super.indentChildrenOf(parentTag);
  }

  @Override
  public boolean getKeepWhiteSpacesInsideCDATA() {
    return true;
  }

  @Override
  public boolean getShouldKeepLineBreaks() {
    // Line breaks already in the file are not kept, so the wrap and spacing rules above decide
    // where lines break.
    return false;
  }
}
