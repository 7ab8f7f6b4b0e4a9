// Stand-in for the application platform's string helpers (not the real platform).
package com.elnovio.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
  public static String asStringOrEmpty(Object o) {
    return o == null ? "" : o.toString();
  }

  public static String asStringOrNull(Object o) {
    return o == null ? null : o.toString();
  }

  public static String asStringOrNullString(String s) {
    return s == null ? "null" : s;
  }

  public static String elide(String s, int max) {
    return s == null || s.length() <= max ? s : "..." + s.substring(s.length() - max + 3);
  }

  public static String htmlEncode(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static int indexOf(CharSequence s, char c) {
    return indexOf(s, c, 0);
  }

  public static int indexOf(CharSequence s, char c, int start) {
    for (int i = start; i < s.length(); i++) {
      if (s.charAt(i) == c) {
        return i;
      }
    }
    return -1;
  }

  public static String join(String separator, String[] parts, int start, int end) {
    StringBuilder sb = new StringBuilder();
    for (int i = start; i < end; i++) {
      if (i > start) {
        sb.append(separator);
      }
      sb.append(parts[i]);
    }
    return sb.toString();
  }

  /**
   * The text with every character that may not be in a Java identifier replaced by '_'.
   */
  public static String makeIdentifier(String s) {
    if (s == null || s.length() == 0) {
      return "_";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      sb.append(i == 0 ? (Character.isJavaIdentifierStart(c) ? c : '_') : (Character.isJavaIdentifierPart(c) ? c : '_'));
    }
    return sb.toString();
  }

  public static boolean startsWithIgnoreCase(String s, String prefix) {
    return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static List<SearchLocation> search(String source, String text, boolean bIgnoreCase) {
    List<SearchLocation> result = new ArrayList<SearchLocation>();
    if (text == null || text.length() == 0) {
      return result;
    }
    String src = bIgnoreCase ? source.toLowerCase() : source;
    String find = bIgnoreCase ? text.toLowerCase() : text;
    for (int i = src.indexOf(find); i >= 0; i = src.indexOf(find, i + find.length())) {
      result.add(location(source, i, find.length()));
    }
    return result;
  }

  /** Line and column count from 1, as the search results show them. */
  static SearchLocation location(String source, int offset, int length) {
    SearchLocation location = new SearchLocation();
    location._iOffset = offset;
    location._iLength = length;
    int lineOffset = source.lastIndexOf('\n', offset - 1) + 1;
    location._iLineOffset = lineOffset;
    location._iColumn = offset - lineOffset + 1;
    int line = 1;
    for (int i = 0; i < offset; i++) {
      if (source.charAt(i) == '\n') {
        line++;
      }
    }
    location._iLine = line;
    return location;
  }

  /**
   * Fills the location with the line, column and line start of the offset in the text, counting
   * from the start position. Line and column count from 0 here (callers raise them by one).
   */
  public static void getLocation(String text, int start, int offset, SearchLocation location) {
    SearchLocation computed = location(text.substring(start), offset - start, location._iLength);
    location._iOffset = offset;
    location._iLine = computed._iLine - 1;
    location._iColumn = computed._iColumn - 1;
    location._iLineOffset = computed._iLineOffset + start;
  }
}
