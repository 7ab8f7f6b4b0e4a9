// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.intellij.util.ui.StatusText;

public class JBTable extends JTable {
  private StatusText myEmptyText;

  public JBTable() {
    setSurrendersFocusOnKeystroke(true);
  }

  public JBTable(TableModel model) {
    super(model);
    setSurrendersFocusOnKeystroke(true);
  }

  public JBTable(TableModel model, TableColumnModel columnModel) {
    super(model, columnModel);
    setSurrendersFocusOnKeystroke(true);
  }

  public StatusText getEmptyText() {
    if (myEmptyText == null) {
      myEmptyText = new StatusText(this) {
        protected boolean isStatusVisible() {
          return getRowCount() == 0;
        }
      };
    }
    return myEmptyText;
  }

  /**
   * Does nothing in this stub, unlike the platform table, which paints alternating row backgrounds
   * when striping is on.
   */
  public void setStriped(boolean striped) {
  }
}
