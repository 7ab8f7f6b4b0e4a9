// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public class GosuEscapeUtil {
  /** Escapes backslashes, quotes and line breaks so the text can stand between double quotes. */
  public static String escapeForGosuStringLiteral(String text) {
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
