// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;
import java.util.*;

public abstract class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager() { }; }
  /**
   * Lays out an XML file or tag as the XML code style does, keeping its line breaks: the parts of a
   * start tag one space apart on a line and nothing before its closing bracket; in a tag that holds
   * tags and no text, each tag and comment on a line of its own, indented by the indent size per
   * level, and the end tag on a line of its own. Other elements keep their text.
   */
  public PsiElement reformat(PsiElement element) throws IncorrectOperationException {
    XmlTag tag = element instanceof XmlFile ? ((XmlFile) element).getRootTag() : element instanceof XmlTag ? (XmlTag) element : null;
    int depth = 0;
    for (XmlTag t = tag == null ? null : tag.getParentTag(); t != null; t = t.getParentTag()) depth++;
    if (tag instanceof PsiElementBase) layout((PsiElementBase) tag, depth, CodeStyleSettingsManager.getSettings(element.getProject()).getIndentOptions(XmlFileType.INSTANCE).INDENT_SIZE);
    return element;
  }

  private static void layout(PsiElementBase tag, int depth, int indent) {
    int i = 0;
    for (; i < tag.kids.size() && !isToken(tag.kids.get(i), XmlTokenType.XML_TAG_END) && !isToken(tag.kids.get(i), XmlTokenType.XML_EMPTY_ELEMENT_END); i++) {
      PsiElementBase k = tag.kids.get(i);
      if (!(k instanceof PsiWhiteSpace) || k.textContains('\n')) continue;
      if (i + 1 < tag.kids.size() && (isToken(tag.kids.get(i + 1), XmlTokenType.XML_TAG_END) || isToken(tag.kids.get(i + 1), XmlTokenType.XML_EMPTY_ELEMENT_END))) tag.kids.get(i--).delete();
      else if (!k.getText().equals(" ")) k.setLeafText(" ");
    }
    for (PsiElementBase k : tag.kids) if (k instanceof XmlText && !k.getText().trim().isEmpty()) return;
    if (((XmlTag) tag).getSubTags().length == 0) return;
    for (i++; i < tag.kids.size(); i++) {
      PsiElementBase k = tag.kids.get(i);
      boolean end = isToken(k, XmlTokenType.XML_END_TAG_START);
      if (!end && !(k instanceof XmlTag) && !(k instanceof XmlComment)) continue;
      String line = "\n" + " ".repeat(indent * (end ? depth : depth + 1));
      PsiElementBase before = tag.kids.get(i - 1);
      // up to two blank lines before it are kept
      if (before instanceof PsiWhiteSpace) before.setLeafText("\n".repeat(Math.min(2, Math.max(0, before.getText().split("\n", -1).length - 2))) + line);
      else tag.insert(i++, new PsiWhiteSpaceImpl(line));
      if (k instanceof XmlTag) layout(k, depth + 1, indent);
      if (end) return;
    }
  }

  private static boolean isToken(PsiElement e, IElementType type) {
    return e instanceof XmlToken && ((XmlToken) e).getTokenType() == type;
  }
  public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) throws IncorrectOperationException { return element; }
  public void reformatText(PsiFile file, int startOffset, int endOffset) throws IncorrectOperationException { }
  public void reformatText(PsiFile file, Collection<TextRange> ranges) throws IncorrectOperationException { }
  public void performActionWithFormatterDisabled(Runnable r) { r.run(); }
  public <T> T performActionWithFormatterDisabled(Computable<T> r) { return r.compute(); }
}
