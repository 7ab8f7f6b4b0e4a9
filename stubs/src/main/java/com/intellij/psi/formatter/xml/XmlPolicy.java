// Stand-in for the IDE platform's formatter (not the real platform).
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public class XmlPolicy {
  protected final CodeStyleSettings mySettings;
  private final FormattingDocumentModel myDocumentModel;
  public XmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) { mySettings = settings; myDocumentModel = documentModel; }
  public WrapType getWrappingTypeForTagBegin(XmlTag tag) { return WrapType.NORMAL; }
  public boolean insertLineBreakBeforeTag(XmlTag xmlTag) { return true; }
  public boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute) { return false; }
  /**
   * Fixed here; the platform reads the attribute wrap from the XML code style settings.
   */
  public int getAttributesWrap() { return CodeStyleSettings.WRAP_AS_NEEDED; }
  public Spacing getSpacingBeforeFirstAttribute(XmlAttribute attr) { return null; }
  public boolean getShouldAlignText() { return true; }
  public boolean getShouldKeepLineBreaks() { return true; }
  public boolean indentChildrenOf(XmlTag parentTag) { return true; }
  public boolean getKeepWhiteSpacesInsideCDATA() { return false; }
}
