// Stand-in for the IDE platform's text helpers (not the real platform).
package com.intellij.util.text;

import java.io.Reader;

public class CharArrayUtil {
  public static Reader readerFromCharSequence(CharSequence text) { return new java.io.StringReader(text.toString()); }
}
