package com.elnovio.studio.util;

import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.StatusText;

import org.jetbrains.annotations.NotNull;

/**
 * Custom version of table view control for Gosu that localizes the getEmptyText() string.
 */
public class StudioTableView<I> extends TableView<I>
{
  public StudioTableView()
  {
    super();
  }

  public StudioTableView( ListTableModel<I> listtablemodel)
  {
    super( listtablemodel );
  }

  /**
   * The empty-view placeholder goes through StudioUtilities on every call.
   */
  @Override
  @NotNull
  public StatusText getEmptyText()
  {
    StatusText e = StudioUtilities.localizeEmptyText( super.getEmptyText() );
    return e;
  }
}
