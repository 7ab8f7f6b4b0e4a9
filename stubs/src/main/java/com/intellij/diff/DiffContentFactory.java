// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff;

import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.StringContent;

public class DiffContentFactory {
  private static final DiffContentFactory INSTANCE = new DiffContentFactory();

  public static DiffContentFactory getInstance() {
    return INSTANCE;
  }

  public DiffContent create(String text) {
    return new StringContent(text);
  }
}
