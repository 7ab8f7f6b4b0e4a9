package com.elnovio.studio.l10n;

import java.util.Map;
import java.util.Set;

/**
 * Replaces the named tokens "{name}" of a display value. Argument places such as "{0}" and the
 * escape "{{" stay as they are.
 */
public class PropertiesTokensHandler {
  /**
   * Each named token becomes its value in tokens, or defaultValue when tokens has none. A token is
   * replaced at most once along a chain (seen), so values that refer to each other end. A '{'
   * without its '}' is an error.
   */
  public static String replaceTokens(String value, Map<String, String> tokens, String defaultValue, Set<String> seen) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < value.length()) {
      char c = value.charAt(i);
      if (c != '{') {
        sb.append(c);
        i++;
        continue;
      }
      if (i + 1 < value.length() && value.charAt(i + 1) == '{') {
        sb.append("{{");
        i += 2;
        continue;
      }
      int end = value.indexOf('}', i);
      if (end < 0) {
        throw new IllegalArgumentException("Unclosed token at " + i + " in: " + value);
      }
      String name = value.substring(i + 1, end);
      if (name.isEmpty() || Character.isDigit(name.charAt(0))) {
        sb.append(value, i, end + 1);
      } else {
        String replacement = tokens == null ? null : tokens.get(name);
        if (replacement != null && (seen == null || seen.add(name))) {
          sb.append(replaceTokens(replacement, tokens, defaultValue, seen));
        } else {
          sb.append(replacement != null ? replacement : defaultValue);
        }
      }
      i = end + 1;
    }
    return sb.toString();
  }
}
