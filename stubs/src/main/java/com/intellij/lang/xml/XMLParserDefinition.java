// Stand-in for the IDE platform's XML parser definition (not the real platform).
package com.intellij.lang.xml;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XMLParserDefinition {
  public PsiFile createFile(FileViewProvider viewProvider) { return new XmlFileImpl(viewProvider, XmlElementType.XML_FILE); }
  public IElementType getFileNodeType() { return XmlElementType.XML_FILE; }
  public TokenSet getWhitespaceTokens() { return TokenSet.create(XmlTokenType.XML_WHITE_SPACE); }
  public TokenSet getCommentTokens() { return TokenSet.create(XmlElementType.XML_COMMENT); }
  public TokenSet getStringLiteralElements() { return TokenSet.EMPTY; }
}
