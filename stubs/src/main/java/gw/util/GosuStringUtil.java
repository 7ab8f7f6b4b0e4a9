// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GosuStringUtil {
  public static int countRegexpMatches(String text, String regexp) {
    int count = 0;
    for (Matcher m = Pattern.compile(regexp).matcher(text); m.find(); ) count++;
    return count;
  }

  /** The 1-based line on which the character at the index lies. */
  public static int getLineNumberForIndex(String text, int index) {
    int line = 1;
    for (int i = 0; i < index && i < text.length(); i++) if (text.charAt(i) == '\n') line++;
    return line;
  }
}
