// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff.contents;

import com.intellij.openapi.fileTypes.FileType;

public class StringContent implements DiffContent {
  private final String myText;

  public StringContent(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  @Override
  public FileType getContentType() {
    return null;
  }
}
