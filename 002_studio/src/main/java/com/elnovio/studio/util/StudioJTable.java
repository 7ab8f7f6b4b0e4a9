/*
 * A JBTable whose empty-table status text goes through StudioUtilities.localizeEmptyText each time
 * it is requested; the three constructors just forward to JBTable unchanged.
 */
package com.elnovio.studio.util;

import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.StatusText;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;

/**
 * Custom version of JTable for Gosu that localizes the getEmptyText() string.
 */
public class StudioJTable extends JBTable {

  public StudioJTable() {
    super();
  }

  public StudioJTable(final TableModel model) {
    super(model);
  }

  public StudioJTable(final TableModel dm, final TableColumnModel cm) {
    super(dm, cm);
  }


  @Override
  @NotNull
  public StatusText getEmptyText() {
    return StudioUtilities.localizeEmptyText(super.getEmptyText());
  }
}
