/*
 * A table column that shows and edits one property of each DOM element row through a
 * PropertyAccess. valueOf reads the property, and the cell editor's text field writes it back when
 * the field loses focus. The write runs in DomEditorContext.runWriteCommand, so it is undoable and
 * committed to the document.
 */
package com.elnovio.studio.messaging;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.xml.DomElement;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class DomValueColumnInfo<Item extends DomElement, Aspect> extends ColumnInfo<Item, Aspect> {
  private DomEditorContext ctx;
  private final PropertyAccess<Item, Aspect> propertyAccess;

  public DomValueColumnInfo(DomEditorContext ctx, String description, PropertyAccess<Item, Aspect> propertyAccess) {
    super(description);
    this.ctx = ctx;
    this.propertyAccess = propertyAccess;
  }

  @Override
  public boolean isCellEditable(Item item) {
    return true;
  }

  @Override
  public TableCellEditor getEditor(Item item) {
    final JTextField textField = new JTextField();
    textField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // A null row has no element to write to, so the edit is dropped.
        if (item == null) return;

        ctx.runWriteCommand(() -> {
          // The element can be removed between opening the editor and losing focus, so writes to
          // an invalid element are skipped. The text is trimmed, so "  a " is stored as "a".
          if (item.isValid())
            propertyAccess.set(item, textField.getText().trim());
        });
      }
    });
    return new DefaultCellEditor(textField);
  }

  @Override
  public Aspect valueOf(Item item) {
    // An invalid element shows as an empty cell because null is returned instead of reading it.
    if (item.isValid()) {
      return propertyAccess.get(item);
    }
    return null;
  }
}
