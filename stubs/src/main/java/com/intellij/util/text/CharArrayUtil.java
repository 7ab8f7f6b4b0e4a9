// Stand-in for the IDE platform's text helpers (not the real platform).
package com.intellij.util.text;

import java.io.Reader;

public class CharArrayUtil {
  public static Reader readerFromCharSequence(CharSequence text) { return new java.io.StringReader(text.toString()); }
  public static int shiftForward(CharSequence buffer, int offset, String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) >= 0) offset++;
    return offset;
  }
  public static int shiftBackward(CharSequence buffer, int offset, String chars) {
    while (offset >= 0 && chars.indexOf(buffer.charAt(offset)) >= 0) offset--;
    return offset;
  }
}
