package com.elnovio.studio.util;

import com.intellij.ui.components.JBList;
import com.intellij.util.ui.StatusText;

import javax.swing.ListModel;

import org.jetbrains.annotations.NotNull;

/**
 * Custom version of JList for Gosu that localizes the getEmptyText() string.
 */
public class StudioJList extends JBList {

  public StudioJList() {
    super();
  }

  public StudioJList(final ListModel model) {
    super(model);
  }

  public StudioJList(final Object... items) {
    super(items);
  }

  /**
   * Passes the placeholder shown for an empty list through StudioUtilities on every call.
   */
  @Override
  @NotNull
  public StatusText getEmptyText() {
    return StudioUtilities.localizeEmptyText(super.getEmptyText());
  }
}
