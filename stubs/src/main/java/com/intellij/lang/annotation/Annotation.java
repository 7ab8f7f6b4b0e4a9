// Stand-in for the IDE platform's annotations (not the real platform).
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Has none of the platform's setters or quick fixes, so textAttributes always stays null.
 */
public final class Annotation {
  private TextAttributesKey textAttributes;
  private final int start, end;
  private final HighlightSeverity severity;
  private final String message, tooltip;
  public Annotation(int startOffset, int endOffset, HighlightSeverity severity, String message, String tooltip) {
    start = startOffset; end = endOffset; this.severity = severity; this.message = message; this.tooltip = tooltip;
  }
  public int getStartOffset() { return start; }
  public int getEndOffset() { return end; }
  public HighlightSeverity getSeverity() { return severity; }
  public String getMessage() { return message; }
  public String getTooltip() { return tooltip; }
}
