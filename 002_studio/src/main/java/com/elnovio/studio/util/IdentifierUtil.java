/*
 * Checks and repairs identifiers by Java identifier character rules, optionally letting dots
 * through and optionally refusing underscores.
 */
package com.elnovio.studio.util;

public class IdentifierUtil {

  private IdentifierUtil() {
  }

  public static boolean isValidIdentifier(CharSequence seqId, boolean acceptDot, boolean bAcceptUnderscore) {
    if (seqId == null) {
      return false;
    } else {
      // Empty input fails; the first char must start an identifier, and underscore fails when
      // refused. A dot never passes here, even with acceptDot.
      if (seqId.length() == 0 || !Character.isJavaIdentifierStart(seqId.charAt(0)) || (!bAcceptUnderscore && seqId.charAt(0) == '_')) {
        return false;
      }

      int iLen = seqId.length();
      for (int i = 1; i < iLen; i++) {
        char c = seqId.charAt(i);
        if (!acceptDot || c != '.') {
          if (!Character.isJavaIdentifierPart(c) || (!bAcceptUnderscore && c == '_')) {
            return false;
          }
        }
      }
      return true;
    }
  }

  public static String makeValidIdentifier(String source, boolean acceptDot, boolean bAcceptUnderscore) {
    StringBuilder rtn = new StringBuilder(source);
    // Drops leading characters until one can start an identifier; for "9_ab" with underscores
    // refused this leaves "ab", and all-invalid input becomes empty.
    while (rtn.length() > 0 && (!Character.isJavaIdentifierStart(rtn.charAt(0)) || (!bAcceptUnderscore && rtn.charAt(0) == '_'))) {
      rtn.deleteCharAt(0);
    }
    int i = 1;
    // Only advances i when a character is kept, since deleting shifts the next one into place.
    while (i < rtn.length()) {
      char c = rtn.charAt(i);
      if (!acceptDot || c != '.') {
        if (!Character.isJavaIdentifierPart(c) || (!bAcceptUnderscore && c == '_')) {
          rtn.deleteCharAt(i);
        } else {
          i++;
        }
      } else {
        i++;
      }
    }
    return rtn.toString();
  }
}
