/*
 * Three options for how strictly texts are compared.
 */
package com.elnovio.studio.testframework;

public enum TextComparisonMode {
  EXACT,
  IGNORE_TRAILING_SPACES,
  IGNORE_FORMATTING
}
