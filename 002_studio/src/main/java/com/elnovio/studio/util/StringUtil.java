package com.elnovio.studio.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers used by the editors.
 */
public class StringUtil {
  public static String asStringOrNull(Object value) {
    return value == null ? null : value.toString();
  }

  public static String asStringOrEmpty(Object value) {
    return value == null ? "" : value.toString();
  }

  public static boolean contains(String text, String part) {
    return text != null && part != null && text.contains(part);
  }

  /**
   * Splits text at each separator, trimming the pieces and dropping empty ones. Null text gives
   * null.
   */
  public static String[] tokenize(String text, char separator) {
    if (text == null) {
      return null;
    }
    List<String> tokens = new ArrayList<>();
    StringTokenizer tokenizer = new StringTokenizer(text, String.valueOf(separator));
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      if (token.length() > 0) {
        tokens.add(token);
      }
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Keeps only the characters that may appear in a Java identifier, so "My rule-1" becomes
   * "Myrule1" and "1st" becomes "st". Text with no such characters gives "".
   */
  public static String makeIdentifier(String text) {
    StringBuilder identifier = new StringBuilder();
    if (text != null) {
      for (char c : text.toCharArray()) {
        if (identifier.length() == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c)) {
          identifier.append(c);
        }
      }
    }
    return identifier.toString();
  }

  public static String htmlEncode(String text) {
    if (text == null) {
      return "";
    }
    StringBuilder html = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<': html.append("&lt;"); break;
        case '>': html.append("&gt;"); break;
        case '&': html.append("&amp;"); break;
        case '"': html.append("&quot;"); break;
        default: html.append(c);
      }
    }
    return html.toString();
  }
}
