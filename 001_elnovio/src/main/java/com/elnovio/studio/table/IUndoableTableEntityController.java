package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.PromptPreFilter;

import javax.swing.undo.StateEditable;

/**
 * A table entity controller that can create undoable representations
 * of adding and removing rows.
 */
public interface IUndoableTableEntityController<P> extends ITableEntityController<P>
{
  /**
   * Returns the StateEditable representation with both undo and redo for creation.
   */
  StateEditable createAddUndoItem( Object selectedItem, GWSTableModel tableModel, PromptPreFilter promptFilter );

  /** Returns the StateEditable representation with both undo and redo for removal. */
  StateEditable createRemoveUndoItem( Object selectedItem, int selectedRow, GWSTableModel tableModel, PromptPreFilter promptFilter );

}
