/*
 * Cell editor for boolean columns that reuses one boolean text field for every cell it edits. Only
 * the type check and the choice of text model differ from the shared editing logic in
 * GWSCellEditor.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.BooleanIntelliTextField;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.lang.reflect.java.IJavaType;

public class GWSBooleanCellEditor extends GWSCellEditor
{
  public GWSBooleanCellEditor(PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler, ITableEntityController beanModel)
  {
    this(new BooleanIntelliTextField(null, null, true), cellChangeHandler, promptFilter, beanModel);
  }

  public GWSBooleanCellEditor(IntelliTextField intelliTextField, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter, ITableEntityController beanModel)
  {
    super(intelliTextField, cellChangeHandler, promptFilter, beanModel);
  }

  /**
   * Columns whose property type fails the assignability check are rejected. Otherwise the field's
   * own model is returned, so every edited cell shares the same model instance.
   */
  public IIntelliTextModel getIntelliTextModel(Object bean, ITableColumnInfo field)
  {
    if (!(field.getProperty().getFeatureType().isAssignableFrom(IJavaType.BOOLEAN)))
    {
      throw new IllegalArgumentException("BooleanCellEditors only work with Boolean fields.");
    }

    return _intelliTextField.getIntelliTextModel();
  }
}
