// Stand-in for the IDE platform's XML parser definition (not the real platform).
package com.intellij.lang.xml;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlElementType;

public class XMLParserDefinition implements ParserDefinition {
  public PsiFile createFile(FileViewProvider viewProvider) { return new XmlFileImpl(viewProvider, XmlElementType.XML_FILE); }
}
