// Stand-in for the application platform's combo box cell editor of metadata tables (not the real platform).
package com.elnovio.configcenter.metadata.table;

import com.elnovio.studio.util.swing.ActionPredicate;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** Offers the provider's elements, read afresh each time editing starts. */
public class ComboTableCellEditor extends DefaultCellEditor {
  public interface IComboElementsProvider {
    Collection<String> getElements();
  }

  private final IComboElementsProvider myProvider;
  private final JComboBox<String> myComboBox;

  public ComboTableCellEditor(IComboElementsProvider provider, ActionPredicate editPredicate) {
    this(new JComboBox<String>(), provider);
  }

  private ComboTableCellEditor(JComboBox<String> comboBox, IComboElementsProvider provider) {
    super(comboBox);
    myComboBox = comboBox;
    myProvider = provider;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myComboBox.removeAllItems();
    myComboBox.addItem("");
    for (String element : myProvider.getElements()) myComboBox.addItem(element);
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
}
