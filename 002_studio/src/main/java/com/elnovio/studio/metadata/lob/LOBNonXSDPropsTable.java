/*
 * A table that edits the value column with an editable, autocompleting combo box. The box lists
 * the typecodes returned by LOBUtil.findIncidentRelations for the editor's module, and its
 * empty-text message is localized through StudioUtilities.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.AttributesTable;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.StatusText;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.jetbrains.annotations.NotNull;

public class LOBNonXSDPropsTable extends JBTable {
  private final EditorContext context;

  public LOBNonXSDPropsTable(EditorContext context) {
    this.context = context;
    setRowSelectionAllowed(false);
  }

  @NotNull
  @Override
  public StatusText getEmptyText() {
    return StudioUtilities.localizeEmptyText(super.getEmptyText());
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    // A new combo box is built for each edit, so the choices always come from the module's current
    // relations. Free text is still allowed because the box is editable. Only column 1 gets an
    // editor here.
    if (column == 1) {
      String[] incidents = LOBUtil.findIncidentRelations(context.getModule()).stream()
          .map(ref -> ref.typecode).toArray(String[]::new);
      JComboBox comboBox = AttributesTable.createComboBox(true, incidents);
      comboBox.setEditable(true);
      AutoCompleteDecorator.decorate(comboBox);
      return new ComboBoxCellEditor(comboBox);
    }
    return null;
  }
}
