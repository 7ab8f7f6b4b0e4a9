// Stand-in for the IDE platform's XML file type (not the real platform).
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class XmlFileType extends LanguageFileType {
  public static final XmlFileType INSTANCE = new XmlFileType();
  public static final String DEFAULT_EXTENSION = "xml";

  private XmlFileType() {
    super(XMLLanguage.INSTANCE);
  }

  public String getName() {
    return "XML";
  }

  public String getDescription() {
    return "XML";
  }

  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  /**
   * Null in this stub, unlike the platform, which gives the XML icon.
   */
  public Icon getIcon() {
    return null;
  }
}
