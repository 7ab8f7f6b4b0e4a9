// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class HighlightInfo {
  public final HighlightInfoType type;
  public final int startOffset;
  public final int endOffset;
  private final HighlightSeverity mySeverity;
  private final String myDescription;
  private final String myToolTip;
  public final TextAttributesKey forcedTextAttributesKey;

  protected HighlightInfo(HighlightInfoType type, int startOffset, int endOffset, HighlightSeverity severity,
                          String description, String toolTip, TextAttributesKey textAttributesKey) {
    this.type = type;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    mySeverity = severity;
    myDescription = description;
    myToolTip = toolTip;
    forcedTextAttributesKey = textAttributesKey;
  }

  public static Builder newHighlightInfo(HighlightInfoType type) {
    return new Builder(type);
  }

  public static HighlightInfo fromAnnotation(Annotation annotation) {
    HighlightSeverity severity = annotation.getSeverity();
    HighlightInfoType type = severity == HighlightSeverity.ERROR ? HighlightInfoType.ERROR
                             : severity == HighlightSeverity.WARNING ? HighlightInfoType.WARNING
                             : severity == HighlightSeverity.WEAK_WARNING ? HighlightInfoType.WEAK_WARNING
                             : HighlightInfoType.INFORMATION;
    return new HighlightInfo(type, annotation.getStartOffset(), annotation.getEndOffset(), severity, annotation.getMessage(),
                             annotation.getTooltip(), null);
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getDescription() {
    return myDescription;
  }

  public String getToolTip() {
    return myToolTip;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  /**
   * Always the stored start here; the platform's uses the start of the info's editor highlighter
   * when there is one.
   */
  public int getActualStartOffset() {
    return startOffset;
  }

  @Override
  public String toString() {
    return "HighlightInfo(" + startOffset + "," + endOffset + "): " + myDescription;
  }

  public static class Builder {
    private final HighlightInfoType myType;
    private int myStart;
    private int myEnd;
    private String myDescription;
    private String myToolTip;
    private HighlightSeverity mySeverity;
    private TextAttributesKey myKey;

    Builder(HighlightInfoType type) {
      myType = type;
      mySeverity = type.getSeverity();
    }

    public Builder range(int start, int end) {
      myStart = start;
      myEnd = end;
      return this;
    }

    public Builder range(TextRange range) {
      return range(range.getStartOffset(), range.getEndOffset());
    }

    public Builder range(PsiElement element) {
      return range(element.getTextRange());
    }

    /**
     * The element is ignored here; the platform's builder records it as the info's element.
     */
    public Builder range(PsiElement element, int start, int end) {
      return range(start, end);
    }

    public Builder description(String description) {
      myDescription = description;
      return this;
    }

    /**
     * The tooltip is the bare text here; the platform escapes it and wraps it in HTML.
     */
    public Builder descriptionAndTooltip(String description) {
      myDescription = description;
      myToolTip = description;
      return this;
    }

    public Builder severity(HighlightSeverity severity) {
      mySeverity = severity;
      return this;
    }

    public Builder textAttributes(TextAttributesKey key) {
      myKey = key;
      return this;
    }

    /**
     * No filtering here; the platform's create() returns null when a HighlightInfoFilter rejects
     * the info.
     */
    public HighlightInfo create() {
      return createUnconditionally();
    }

    public HighlightInfo createUnconditionally() {
      return new HighlightInfo(myType, myStart, myEnd, mySeverity, myDescription, myToolTip, myKey);
    }
  }
}
