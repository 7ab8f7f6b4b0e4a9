// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public interface HighlightInfoType {
  HighlightInfoType ERROR = new HighlightInfoTypeImpl(HighlightSeverity.ERROR);
  HighlightInfoType WARNING = new HighlightInfoTypeImpl(HighlightSeverity.WARNING);
  HighlightInfoType WEAK_WARNING = new HighlightInfoTypeImpl(HighlightSeverity.WEAK_WARNING);
  HighlightInfoType INFORMATION = new HighlightInfoTypeImpl(HighlightSeverity.INFORMATION);
  HighlightInfoType INFO = new HighlightInfoTypeImpl(HighlightSeverity.INFO);
  HighlightInfoType WRONG_REF = new HighlightInfoTypeImpl(HighlightSeverity.ERROR);
  HighlightInfoType UNUSED_SYMBOL = new HighlightInfoTypeImpl(HighlightSeverity.WARNING);

  HighlightSeverity getSeverity();

  /**
   * Holds only a severity; the platform's implementation also carries the text attributes key it
   * paints with.
   */
  class HighlightInfoTypeImpl implements HighlightInfoType {
    private final HighlightSeverity mySeverity;

    public HighlightInfoTypeImpl(HighlightSeverity severity) {
      mySeverity = severity;
    }

    @Override
    public HighlightSeverity getSeverity() {
      return mySeverity;
    }

    @Override
    public String toString() {
      return mySeverity.toString();
    }
  }
}
