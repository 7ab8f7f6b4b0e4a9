// Stand-in for the IDE platform's standard file types (not the real platform).
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.XmlFileType;

public class StdFileTypes {
  public static final LanguageFileType XML = XmlFileType.INSTANCE;
  public static final LanguageFileType PLAIN_TEXT = PlainTextFileType.INSTANCE;
}
