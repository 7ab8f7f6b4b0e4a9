// Stand-in for the application platform's text search (not the real platform).
package com.elnovio.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExStringUtil {
  public static List<SearchLocation> search(String source, String pattern, boolean bIgnoreCase) {
    return search(source, pattern, bIgnoreCase, 0);
  }

  public static List<SearchLocation> search(String source, String pattern, boolean bIgnoreCase, int iStart) {
    List<SearchLocation> result = new ArrayList<SearchLocation>();
    Matcher m = Pattern.compile(pattern, bIgnoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(source);
    int from = iStart;
    while (from <= source.length() && m.find(from)) {
      result.add(StringUtil.location(source, m.start(), m.end() - m.start()));
      from = m.end() > m.start() ? m.end() : m.end() + 1;
    }
    return result;
  }
}
