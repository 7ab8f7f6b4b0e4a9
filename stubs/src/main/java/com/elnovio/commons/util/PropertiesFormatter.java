// Stand-in for the application platform's properties writer (not the real platform).
package com.elnovio.commons.util;

import java.io.IOException;
import java.util.Comparator;

/**
 * Writes properties entries one a line, escaping as java.util.Properties reads them.
 */
public class PropertiesFormatter {
  public static final PropertiesFormatter DISPLAY_KEYS = new PropertiesFormatter();
  public static final Comparator<String> DISPLAY_KEY_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

  public void writeProperty(Appendable out, CharSequence key, String value) throws IOException {
    out.append(escape(key.toString(), true)).append(" = ").append(escape(value, false)).append(System.lineSeparator());
  }

  private static String escape(String s, boolean bKey) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '=': case ':': case ' ':
          if (bKey || (c == ' ' && i == 0)) {
            sb.append('\\');
          }
          sb.append(c);
          break;
        default:
          if (c > 0x7e) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
