package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

/**
 * This cell editor expects its _intelliTextField to be all set up with its IIntelliTextModel
 * and simply returns that field's model.
 * 
 */
public class GWSSimpleCellEditor extends GWSCellEditor
{
  public GWSSimpleCellEditor( IntelliTextField intelliTextField, CellChangeHandler cellChangeHandler,
                              PromptPreFilter promptFilter, ITableEntityController beanModel)
  {
    super( intelliTextField, cellChangeHandler, promptFilter, beanModel );
  }

  /**
   * Ignores the bean and the column and makes no type check, so every cell of every column gets
   * the same preconfigured model.
   */
  @Override
  public IIntelliTextModel getIntelliTextModel( Object bean, ITableColumnInfo field )
  {
    return _intelliTextField.getIntelliTextModel();
  }
}
