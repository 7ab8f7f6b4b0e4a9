/*
 * Binds one text field to whichever table cell is being edited and keeps the field's text and the
 * bean's value in step both ways. getTableCellEditorComponent must run first: it records the bean
 * and column, configures the field and loads the current value. Typing flows through
 * TextChangeListener into fieldChanged, which writes to the bean via the column info. Controller
 * changes flow back through stateChanged, which rewrites the text with the document listener, undo
 * recording and filter suspended. Subclasses only supply the text model.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.MaximumLengthPreFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.lang.reflect.TypeSystem;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

public abstract class GWSCellEditor extends AbstractCellEditor
        implements TableCellEditor, FieldChangeListener
{

  /**
   * _bean and _field identify the cell last opened for editing; both stay null until
   * getTableCellEditorComponent has run.
   */
  private Object _bean;
  private ITableEntityController _beanModel;
  private ITableColumnInfo _field;
  private TextChangeListener _textChangeListener;
  protected IntelliTextField _intelliTextField;
  protected CellChangeHandler _cellChangeHandler;
  protected ChainedDocumentFilter _docFilter;
  protected MaximumLengthPreFilter _lengthFilter;

  public GWSCellEditor(IntelliTextField intelliTextField, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter, ITableEntityController beanModel)
  {
    _beanModel = beanModel;
    _intelliTextField = intelliTextField;
    // Each insert or remove in the field is forwarded to fieldChanged, so the bean is updated
    // while the user types.
    _intelliTextField.getEditor().getDocument().addDocumentListener(getTextChangeListener());

    // Remove the field's connection to its AtomicUndoManager so that it doesn't interfere with
    //  the undoable edits recorded by the cell change handler.
    AtomicUndoManager manager = _intelliTextField.getUndoManager();
    if (manager != null)
    {
      _intelliTextField.getEditor().getDocument().removeUndoableEditListener(manager);
    }

    // Let the cell change handler record the document's undoable edits
    if (cellChangeHandler != null)
    {
      _cellChangeHandler = cellChangeHandler;
      _intelliTextField.getEditor().getDocument().addUndoableEditListener(cellChangeHandler);
    }

    _docFilter = new ChainedDocumentFilter();
    if (promptFilter != null)
    {
      _docFilter.addPreFilter(promptFilter);
    }
    _lengthFilter = new MaximumLengthPreFilter(-1);
    _docFilter.addPreFilter(_lengthFilter);
    ((AbstractDocument) _intelliTextField.getEditor().getDocument()).setDocumentFilter(_docFilter);
    // Registers for controller field changes so that changes made elsewhere to the open cell reach
    // stateChanged.
    beanModel.addFieldChangeListener(this);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    if (table == null)
    {
      throw new IllegalArgumentException("CellEditor requires a non-null table.");
    }

    if (!(table.getModel() instanceof GWSTableModel))
    {
      throw new IllegalArgumentException("CellEditor is designed to work with BeanArrayTableModels.");
    }

    if ((row < 0) || (row >= table.getModel().getRowCount()) || (column < 0) || (column >= table.getModel().getColumnCount()))
    {
      throw new IllegalArgumentException("Arguments row and column are not within the valid range.");
    }

    _bean = ((GWSTableModel) table.getModel()).getRow(row);
    // The view column index is converted to the model index. For example, with the first two
    // columns swapped in the view, view column 0 reads model column 1.
    _field = ((GWSTableModel) table.getModel()).getColumn(table.convertColumnIndexToModel(column));
    if (_cellChangeHandler != null)
    {
      _cellChangeHandler.setTable(table);
      _cellChangeHandler.setRow(row);
      _cellChangeHandler.setColumn(table.convertColumnIndexToModel(column));
    }

    if (_bean == null)
    {
      throw new NullPointerException("A null bean was passed to CellEditor().");
    }

    if (_field == null)
    {
      throw new NullPointerException("A null field was passed to CellEditor().");
    }

    // The bean's runtime type must be assignable to the column's owning type, or the property
    // accessor could not be applied to it.
    if (!(_field.getOwningType().isAssignableFrom(TypeSystem.getFromObject(_bean))))
    {
      throw new IllegalArgumentException("Incompatible types passed to CellEditor().");
    }

    // The model is set before stateChanged runs, because stateChanged uses it to turn the current
    // value into text.
    _intelliTextField.setIntelliTextModel(getIntelliTextModel(_bean, _field));
    _intelliTextField.setRequired(_field.isRequired());
    _lengthFilter.setMaximumLength(_field.getLength());
    // Loads the cell's current value into the field by reusing the change-event path, now that
    // _bean and _field are set.
    stateChanged(new FieldChangeEvent(_bean, _field, _beanModel));
    _intelliTextField.verify();
    return _intelliTextField;
  }

  public abstract IIntelliTextModel getIntelliTextModel(Object bean, ITableColumnInfo field);

  /**
   * Returns the field's document itself rather than a converted value; the bean has already been
   * updated during typing.
   */
  public Object getCellEditorValue()
  {
    return _intelliTextField.getEditor().getDocument();
  }

  public IntelliTextField getIntelliTextField()
  {
    return _intelliTextField;
  }

  /**
   * A parsed value takes priority: the raw text is passed on as partial text only when the field
   * yields no value.
   */
  public void fieldChanged(DocumentEvent e)
  {
    Object realValue = _intelliTextField.getValue();
    String partialValue = _intelliTextField.getText();
    if (realValue != null)
    {
      partialValue = null;
    }
    // The listener is removed around the write. Any change event the controller raises for it is
    // therefore not delivered back to stateChanged, which would rewrite the text mid-edit.
    _beanModel.removeFieldChangeListener(this);
    _field.setFieldValue(_bean, realValue, partialValue);
    _beanModel.addFieldChangeListener(this);
  }

  public final class TextChangeListener implements DocumentListener
  {
    public void changedUpdate(DocumentEvent e)
    {
    }

    public void insertUpdate(DocumentEvent e)
    {
      fieldChanged(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
      fieldChanged(e);
    }
  }

  private TextChangeListener getTextChangeListener()
  {
    if (_textChangeListener == null)
    {
      _textChangeListener = new TextChangeListener();
    }
    return _textChangeListener;
  }


  public void stateChanged(FieldChangeEvent e)
  {
    Object bean = e.getBean();
    ITableColumnInfo field = e.getField();
    e.getSource();
    if (_bean == null || _field == null)
    {
      //No cell has been edited yet;
      return;
    }

    if (bean.equals(_bean) && field.equals(_field))
    {
      String partialValue = field.getPartialFieldValue(bean);
      // Removing the listener keeps the programmatic setText below from calling fieldChanged and
      // writing the text back to the bean.
      _intelliTextField.getEditor().getDocument().removeDocumentListener(getTextChangeListener());

      // Tell the cell change handler not to record any text insertions made below.
      if (_cellChangeHandler != null)
      {
        _cellChangeHandler.setPaused(true);
      }

      // The document filter is taken off so the prompt and length filters cannot alter or reject
      // text that comes from the bean.
      DocumentFilter filter = ((AbstractDocument) _intelliTextField.getEditor().getDocument()).getDocumentFilter();
      ((AbstractDocument) _intelliTextField.getEditor().getDocument()).setDocumentFilter(null);

      try
      {
        if (partialValue != null)
        {
          _intelliTextField.getEditor().setText(partialValue);
        }
        else
        {
          IIntelliTextModel intelliTextModel = _intelliTextField.getIntelliTextModel();
          Object realValue = field.getFieldValue(bean);
          String textValue;
          if (realValue == null)
          {
            textValue = "";
          }
          else
          {
            // A null value shows as empty text. Otherwise the model's insertion text is used with
            // its quotes removed.
            textValue = IntelliTextField.removeQuotes(intelliTextModel.getInsertionTextFrom(realValue));
          }

          _intelliTextField.getEditor().setText(textValue);
        }
      }
      finally
      {
        // The finally block restores the listener, undo recording and filter even if setText or
        // the conversion throws, so the field keeps working for the next edit.
        _intelliTextField.getEditor().getDocument().addDocumentListener(getTextChangeListener());
        if (_cellChangeHandler != null)
        {
          _cellChangeHandler.setPaused(false);
        }
        ((AbstractDocument) _intelliTextField.getEditor().getDocument()).setDocumentFilter(filter);
      }
    }
  }
}
