// Stand-in for the IDE platform's progress indicator wrapping another (not the real platform).
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

/**
 * Forwards only setText and setFraction; the platform's wrapper passes on the other text and
 * fraction calls too.
 */
public class ProgressWrapper extends ProgressIndicatorBase {
  private final ProgressIndicator myOriginal;

  protected ProgressWrapper(ProgressIndicator original) {
    myOriginal = original;
  }

  public static ProgressWrapper wrap(ProgressIndicator indicator) {
    return indicator == null ? null : indicator instanceof ProgressWrapper ? (ProgressWrapper) indicator : new ProgressWrapper(indicator);
  }

  @Override
  public boolean isCanceled() {
    return super.isCanceled() || myOriginal.isCanceled();
  }

  @Override
  public void setText(String text) {
    myOriginal.setText(text);
  }

  @Override
  public void setFraction(double fraction) {
    myOriginal.setFraction(fraction);
  }
}
