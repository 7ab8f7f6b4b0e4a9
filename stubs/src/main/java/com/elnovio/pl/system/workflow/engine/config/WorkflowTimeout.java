// Stand-in for the application platform's workflow timeout (not the real platform).
package com.elnovio.pl.system.workflow.engine.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowTimeout {
  /**
   * Reads a time span such as "1d 2h 30m" (days, hours, minutes, seconds) into milliseconds.
   */
  public static long parseTimeDelta(String text) {
    long total = 0;
    Matcher m = Pattern.compile("\\s*(\\d+)\\s*([dhms])").matcher(text);
    int end = 0;
    while (m.find() && m.start() == end) {
      long n = Long.parseLong(m.group(1));
      switch (m.group(2).charAt(0)) {
        case 'd': total += n * 86400000L; break;
        case 'h': total += n * 3600000L; break;
        case 'm': total += n * 60000L; break;
        default: total += n * 1000L;
      }
      end = m.end();
    }
    if (end == 0 || text.substring(end).trim().length() > 0) {
      throw new IllegalArgumentException("Not a time span: " + text);
    }
    return total;
  }
}
