/*
 * Holds one validation problem: a title, a description, the PSI element it points at, and an
 * ignored flag, which is the only state that can change after construction. Errors are ordered by
 * that flag first and then by their text, so a sorted list puts the errors that are not ignored on
 * top.
 */
package com.elnovio.studio.metadata.ui.actions.validation;

import com.intellij.psi.PsiElement;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class ValidationError implements Comparable<ValidationError> {
  private final String myPlainTextTitle;
  private final String myDescription;
  private final PsiElement myLocation;
  /**
   * Starts false, and only ignore() changes it; changing it moves the error in the sort order.
   */
  private boolean myIgnored;

  public ValidationError(String plainTextTitle, String description, PsiElement location) {
    myPlainTextTitle = plainTextTitle;
    myDescription = description;
    myIgnored = false;
    myLocation = location;
  }

  public boolean canBeFixed() {
    return false;
  }

  public PsiElement getLocation() {
    return myLocation;
  }

  public void navigate() {
  }

  @NotNull
  public String getPlainTextTitle() {
    return myPlainTextTitle;
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }

  public void ignore(boolean ignore) {
    if (ignore != myIgnored) {
      myIgnored = ignore;
    }
  }

  public boolean isIgnored() {
    return myIgnored;
  }

  public void fix(JComponent contextComponent, final RelativePoint relativePoint) {
  }

  /**
   * When the ignored flags differ, errors that are not ignored sort first. Equal flags fall back to
   * title order, then description order.
   */
  public int compareTo(ValidationError o) {
    if (myIgnored != o.isIgnored()) {
      return myIgnored ? 1 : -1;
    }
    int result = getPlainTextTitle().compareTo(o.getPlainTextTitle());
    if (result != 0) {
      return result;
    }
    result = getDescription().compareTo(o.getDescription());
    if (result != 0) {
      return result;
    }
    // The same flag, title and description give 0 even when the locations differ, so a sorted set
    // treats such errors as duplicates.
    return 0;
  }
}
