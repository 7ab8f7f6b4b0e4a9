/*
 * Shows the attributes of an XML tag as a two-column table and edits the values in column 1. The
 * editor chosen for each row depends on its schema attribute: a combo box for booleans and for
 * attributes with a schema or suggester enumeration, a text field otherwise. Key bindings are
 * replaced so that Tab, arrows and Page keys move through the rows with wrap-around. On
 * enumeration-style rows, Space and Left/Right cycle the value in place. A text edit is committed
 * on navigation only when its document actually changed. Nearly every method casts the model to
 * AttributesTableModel and indexes type.attributes by row, so the model's rows must line up with
 * that list.
 */
package com.elnovio.studio.metadata.ui;

import com.google.common.collect.ImmutableList;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.AttributeSuggester;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.ArrayUtils;
import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;

public class AttributesTable extends JTable {
  public static final Color SLIGHTLY_GREEN = new Color( 240, 255, 240);

  /**
   * Passed to the suggester whenever suggestions are requested.
   */
  private final EditorContext context;
  /**
   * False while a text field editor is open and untouched. Navigation then cancels instead of
   * stopping the edit, so an unchanged value is not written back.
   */
  private boolean valueCanBeSet = true;
  private final AttributeSuggester suggester;

  public AttributesTable( final EditorContext context ) {
    // Until a real model is set, the table starts on a placeholder "<fake/>" tag with the null
    // schema type.
    super(new AttributesTableModel(XmlElementFactory.getInstance( context.getProject()).createTagFromText("<fake/>", XMLLanguage.INSTANCE), Schema.NULL_TYPE, true));
    this.context = context;
    // Suggestion source for attributes whose schema defines no enumeration, looked up as a project
    // component.
    this.suggester = (AttributeSuggester)context.getProject().getComponent(AttributeSuggester.class);
  }

  @Override
  public void setModel( final TableModel dataModel ) {
    super.setModel(dataModel);
    // An empty model hides both the table and its header. Any later model with rows shows them
    // again.
    final boolean visible = dataModel.getRowCount() > 0;
    setVisible(visible);
    final JTableHeader tableHeader = getTableHeader();
    if (tableHeader != null) {
      tableHeader.setVisible(visible);
    }
  }

  @Override
  public TableCellEditor getCellEditor( final int row, final int column ) {
    if (column == 1) {
      final TableModel model = getModel();
      if (model instanceof AttributesTableModel) {
        final AttributesTableModel attrModel = (AttributesTableModel) model;
        // Rows past the end of the attribute list get no editor.
        if (row >= attrModel.type.attributes.size()) {
          return null;
        }
        Schema.Attribute attr = attrModel.type.attributes.get(row);
        switch (attr.type.toLowerCase()) {
          case "boolean":
            return configure(comboBoxForEnumeration(attr, false, "true", "false"));
          default: {
            final List<String> enumeration = enumeration(attr, attrModel.xmlTag);
            if (enumeration != null) {
              // The combo is editable only when the values come from the suggester rather than a
              // schema enumeration, so suggestions can be overridden by free text.
              return configure(comboBoxForEnumeration(attr, attr.enumeration() == null, enumeration.toArray(new String[0])));
            }
            return configure(new DefaultCellEditor(makeNeat(new JTextField())));
          }
        }
      }
    }
    return null;
  }

  private DefaultCellEditor comboBoxForEnumeration(Schema.Attribute attr, boolean editable, String... values) {
    JComboBox comboBox;
    // Required attributes get no empty entry. Optional ones with a default get a default-aware
    // combo, and all other optional ones get a leading empty entry meaning unset.
    if (attr.required) {
      comboBox = createComboBox(false, values);
    } else if (attr.defaultValue != null) {
      // ArrayUtils.indexOf returns -1 when the default is not among the values, which turns off
      // both the default substitution and the default marking.
      comboBox = createComboBoxWithDefault(ArrayUtils.indexOf(values, attr.defaultValue), values);
    } else {
      comboBox = createComboBox(true, values);
    }
    comboBox.setEditable(editable);
    AutoCompleteDecorator.decorate(comboBox);
    return new ComboBoxCellEditor(comboBox);
  }


  private DefaultCellEditor configure( final DefaultCellEditor ce ) {
    // A single click starts editing instead of the usual double click.
    ce.setClickCountToStart(1);
    return ce;
  }

  private JComboBox createComboBoxWithDefault( final int defaultValue, final String[] elements ) {
    // Selecting null selects the default instead. For example, with values ["a","b"] and default
    // "b" (index 1), clearing the selection shows "b".
    DefaultComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<String>(elements) {
      @Override
      public void setSelectedItem( final Object anObject ) {
        Object obj = anObject;
        if (obj == null && defaultValue >= 0) {
          obj = elements[defaultValue];
        }
        super.setSelectedItem(obj);
      }
    };
    JComboBox<String>  comboBox = new JXComboBox(comboBoxModel);
    final ColoredListCellRenderer<String> renderer = new ColoredListCellRenderer<String>() {
      @Override
      protected void customizeCellRenderer(final JList list, final String value, final int index, final boolean selected, final boolean hasFocus) {
        // The default entry is greyed out unless it is selected, and it always carries a trailing
        // " *". In the example above the list shows "b *".
        boolean isDefault = index == defaultValue;
        boolean grayOut = !selected && isDefault;
        final SimpleTextAttributes textAttributes = grayOut ? SimpleTextAttributes.GRAY_ATTRIBUTES : SimpleTextAttributes.REGULAR_ATTRIBUTES;
        append(MDUIUtils.render(value), textAttributes);
        if (isDefault) {
          append(" *", textAttributes);
        }
      }
    };
    comboBox.setRenderer(renderer);
    return makeNeat(comboBox);
  }


  public static JComboBox createComboBox( final boolean emptyValue, final String[] elements ) {
    final Vector<Object> values = new Vector<Object>(Arrays.asList(elements));
    if (emptyValue) {
      // The empty entry at index 0 stands for unset.
      values.add(0, "");
    }
    JComboBox comboBox = new JXComboBox(values);
    // Nothing starts selected. Both null and "" are rendered as a grey italic "<nothing
    // selected>".
    comboBox.setSelectedIndex(-1);
    comboBox.setRenderer(new ColoredListCellRenderer() {
      @Override
      protected void customizeCellRenderer( final JList list, final Object value, final int index, final boolean selected, final boolean hasFocus ) {
        SimpleTextAttributes textAttrs = SimpleTextAttributes.REGULAR_ATTRIBUTES;
        Object obj = value;
        if (value == null || "".equals(value)) {
          obj = "<nothing selected>";
          textAttrs = SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
        }
        append(MDUIUtils.render(obj),textAttrs);
      }
    });

    return makeNeat( comboBox );
  }

  /**
   * Returns the component unchanged.
   */
  public static <T extends JComponent> T makeNeat( final T textField ) {
    return textField;
  }


  private boolean canBeUnset(final Schema.Attribute attr) {
    return !attr.required || attr.defaultValue != null;
  }

  @Override
  public TableCellRenderer getCellRenderer( final int row, final int column ) {
    // One shared renderer serves every cell.
    return attrTableRenderer;
  }

  @Override
  protected boolean processKeyBinding( final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed ) {
    // Ctrl+Enter is the only key left to normal Swing handling. All other keys are consumed here,
    // even when the table is empty.
    if( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK ).equals( ks ) ) {
      return super.processKeyBinding( ks, e, condition, pressed );
    }

    final int rowCount = getRowCount();
    if( rowCount != 0 ) {
      // Key releases are swallowed so that each action fires once per press.
      if( !pressed ) return true;

      final ListSelectionModel selectionModel = getSelectionModel();
      int selectedRow = getSelectedRow();
      final TableCellEditor cellEditor = getCellEditor();

      final AttributesTableModel model = (AttributesTableModel) getModel();

      final int keyCode = ks.getKeyCode();
      boolean ctrl = (ks.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0;
      boolean shift = (ks.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0;

      if (selectedRow != -1) {
        final Schema.Attribute attr = model.type.attributes.get(selectedRow);
        // On an editable enumeration-style row: Space steps forward and Shift/Ctrl+Space steps
        // back; Right or Ctrl+Down steps forward; Left or Ctrl+Up steps back; Backspace resets the
        // value to its default.
        if (enumStyle(attr) && !model.readOnly) {
          if (keyCode == KeyEvent.VK_SPACE) {
            stepEnum(selectedRow, shift || ctrl ? -1 : 1);
            return true;
          }
          if ((keyCode == KeyEvent.VK_DOWN && ctrl) || keyCode == KeyEvent.VK_RIGHT) {
            stepEnum(selectedRow, 1);
            return true;
          }
          if ((keyCode == KeyEvent.VK_UP && ctrl) || keyCode == KeyEvent.VK_LEFT) {
            stepEnum(selectedRow, -1);
            return true;
          }
          if (keyCode == KeyEvent.VK_BACK_SPACE) {
            setDefault(selectedRow);
            return true;
          }
        }
      }

      switch( keyCode ) {
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_F2: {
          startEditing(selectedRow);
          return true;
        }

        case KeyEvent.VK_ESCAPE: {
          if (cellEditor != null) {
            cellEditor.cancelCellEditing();
          }
          return true;
        }

        case KeyEvent.VK_TAB:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_UP: {
          // With no selection, any of these keys lands on row 0. Otherwise Tab and Down move
          // forward, Shift+Tab and Up move back, Page Up goes to the first row and Page Down to
          // the last.
          if( selectedRow == -1 ) {
            selectedRow = 0;
          } else if( keyCode == KeyEvent.VK_TAB ) {
            if( ( ks.getModifiers() & InputEvent.SHIFT_DOWN_MASK ) != 0 ) {
              selectedRow--;
            } else {
              selectedRow++;
            }
          } else {
            switch( keyCode ) {
              case KeyEvent.VK_PAGE_UP:
                selectedRow = 0;
                break;

              case KeyEvent.VK_PAGE_DOWN:
                selectedRow = rowCount - 1;
                break;

              case KeyEvent.VK_DOWN:
                selectedRow++;
                break;

              case KeyEvent.VK_UP:
                selectedRow--;
                break;
            }
          }

          // The index wraps around. With 5 rows, Down from row 4 gives 5, which becomes 0, and Up
          // from row 0 gives -1, which becomes 4.
          if( selectedRow >= rowCount ) {
            selectedRow = 0;
          }
          if( selectedRow < 0 ) {
            selectedRow = rowCount - 1;
          }
          selectionModel.clearSelection();
          if( cellEditor != null ) {
            // The open edit is committed only when valueCanBeSet is true; an untouched text field
            // edit is discarded.
            if (valueCanBeSet)
              cellEditor.stopCellEditing();
            else
              cellEditor.cancelCellEditing();
          }
          scrollRectToVisible( getCellRect( selectedRow, 0, true ));
          getSelectionModel().addSelectionInterval( selectedRow, selectedRow);
          // Rows that are not enumeration-style open their editor right away. Enumeration-style
          // rows stay selected and are changed by the stepping keys.
          if (!enumStyle(model.type.attributes.get(selectedRow))) {
            // enum style attributes are not editable, TAB UP DOWN steps through
            startEditing(getSelectedRow());
          }
          return true;
        }
      }
    }

    return true;
  }

  private static final List<String> BOOLEAN_ENUM = Arrays.asList("true", "false");

  private void setDefault(final int row) {
    final AttributesTableModel model = (AttributesTableModel)getModel();
    Schema.Attribute attr = model.type.attributes.get(row);
    // Only optional attributes are reset. The default written may be null when the schema gives
    // none.
    if (!attr.required) {
      model.setValueAt(attr.defaultValue, row, 1);
    }
  }

  /**
   * Cycle through the values of an enumeration for the specified row
   * @param row in table
   * @param step +1 move forward; -1 move backwards
   */
  private void stepEnum(int row, final int step) {
    final AttributesTableModel model = (AttributesTableModel)getModel();
    Schema.Attribute attr = model.type.attributes.get(row);
    String value = model.xmlTag.getAttributeValue(attr.name);

    List<String> enumeration = enumeration(attr, model.xmlTag);
    // When there is neither a schema nor a suggester list, a boolean attribute cycles through
    // "true" and "false".
    if (enumeration == null && "boolean".equalsIgnoreCase(attr.type)) {
      enumeration = BOOLEAN_ENUM;
    }

    if (enumeration == null) return;

    int idx;
    // An optional attribute with no default gets a leading "" so cycling can reach unset. Any
    // other attribute that is unset starts from its default.
    if (!attr.required && attr.defaultValue == null) {
      enumeration = ImmutableList.<String>builder().add("").addAll(enumeration).build();
    } else if (value == null) {
      value = attr.defaultValue;
    }
    if (value == null)
      value = "";

    if (enumeration != null && !enumeration.isEmpty()) {
      // A value missing from the list jumps to index 0. Otherwise the step wraps around. For
      // example, in ["","a","b","c"] stepping +1 from "c" gives index 4, which wraps to 0 and
      // writes "".
      final int i = enumeration.indexOf(value);
      if (i != -1) {
        idx = i + step;
        final int size = enumeration.size();
        if (idx < 0)
          idx = size + idx;
        else if (idx >= size)
          idx -= size;
      } else {
        idx = 0;
      }
      model.setValueAt(enumeration.get(idx), row, 1);
    }

  }

  private List<String> enumeration( final Schema.Attribute attr, final XmlTag xmlTag ) {
    // The schema's own enumeration wins. The suggester's supplier is called only when the schema
    // has none, and null is returned when neither has values.
    List<String> enumeration = attr.enumeration();
    if (enumeration == null) {
      Supplier<List<String>> suggestion = suggester.getForAttributes(attr, xmlTag, context);
      if (suggestion != null) {
        enumeration = suggestion.get();
      }
    }
    return enumeration;
  }

  // react to standard cell editing mechanism to only set the value on focus loss
  // or tab and retain value in temporary state during edits
  @Override
  public boolean editCellAt( final int row, final int column, final EventObject e ) {
    final boolean started = super.editCellAt( row, column, e );
    // Every new edit starts as committable. Only a text field editor is held back until its
    // document changes.
    valueCanBeSet = true;
    if (started) {
      final Component editorComponent = getEditorComponent();
      if (editorComponent instanceof JTextField) {
        valueCanBeSet = false;
        final JTextField field = (JTextField) editorComponent;
        field.getDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void insertUpdate( final DocumentEvent e ) {
            changedUpdate(e);
          }

          @Override
          public void removeUpdate( final DocumentEvent e ) {
            changedUpdate(e);
          }

          @Override
          public void changedUpdate( final DocumentEvent e ) {
            // Any change to the text marks the edit as committable, whatever the new content.
            valueCanBeSet = true;
          }
        });

      }
    }
    return started;
  }

  private void startEditing( final int row ) {
    // Editing always targets the value column, and focus goes to the editor so typing reaches it
    // at once.
    if( editCellAt( row, 1 ) ) {
      Component editorComponent = this.getEditorComponent();
      if( editorComponent != null ) {
        editorComponent.requestFocus();
      }
    }
  }

  // prevent control clicks from selecting cells
  @Override
  protected void processMouseEvent( final MouseEvent e ) {
    // Every mouse event with Ctrl held is dropped, not just clicks, so the table also ignores
    // Ctrl-drags and Ctrl-presses.
    if( e.isControlDown() ) {
      return;
    }
    super.processMouseEvent( e );
  }

  final TableCellRenderer attrTableRenderer = new AttributesTableRenderer();



  class AttributesTableRenderer extends ColoredTableCellRenderer {
    @Override
    protected void customizeCellRenderer( final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int column ) {
      final TableModel model = table.getModel();
      if (model instanceof AttributesTableModel) {
        final AttributesTableModel am = (AttributesTableModel)model;

        final Schema.Attribute attr = am.type.attributes.get(row);
        String text;
        // For an unset value, a required attribute shows a placeholder that depends on its editor
        // style. An optional one shows its default, or nothing when it has no default.
        if (value == null) {
          if (attr.required) {
            if (enumStyle(attr)) {
              text = "<nothing selected>";
            } else {
              text = "<required>";
            }
          } else {
            final String defaultValue = attr.defaultValue;
            if (defaultValue != null) {
              text = defaultValue;
            } else {
              text = "";
            }
          }
        } else {
          text = value.toString();
        }

        // Read-only models, unset values and read-only attributes are drawn italic in the inactive
        // colour. Required attribute names in column 0 are drawn bold.
        final boolean suppressed = am.readOnly || value == null || MDUtil.isReadOnlyEntity(attr);
        final SimpleTextAttributes textAttrs =
          new SimpleTextAttributes((attr.required && column == 0 ? SimpleTextAttributes.STYLE_BOLD : 0) |
            (suppressed ? SimpleTextAttributes.STYLE_ITALIC : 0), suppressed ? UIUtil.getInactiveTextColor() : null);
        append(text, textAttrs);
      } else {
        append(value == null ? "" : value.toString());
      }
    }
  }

  private boolean enumStyle(Schema.Attribute attr) {
    // Enumeration style means a boolean type, a schema enumeration, or a suggester that offers a
    // supplier for the current tag. The supplier is not called here.
    return "boolean".equalsIgnoreCase(attr.type) || attr.enumeration() != null || suggester.getForAttributes(attr, xmlTag(), context) != null;
  }

  private XmlTag xmlTag() {
    // Only works while the table holds an AttributesTableModel.
    return ((AttributesTableModel)getModel()).xmlTag;
  }
}
