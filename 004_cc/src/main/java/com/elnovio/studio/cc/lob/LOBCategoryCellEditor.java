/*
 * Table cell editor for a category's typelist column; its text field offers typelist names and is
 * built from the typecode held by the table's controller.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSCellEditor;
import com.elnovio.studio.table.ITableColumnInfo;

class LOBCategoryCellEditor extends GWSCellEditor
{
  public LOBCategoryCellEditor( String module, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter,
                                LOBCategoryTableEntityController beanModel )
  {
    super( new LOBCategoryIntelliTextField( module, null, null, beanModel.getTypecode() ), cellChangeHandler, promptFilter, beanModel );
  }

  @Override
  public IIntelliTextModel getIntelliTextModel( Object bean, ITableColumnInfo field )
  {
    // Ignores the bean and column arguments; the model always comes from the editor's text field,
    // whatever row is being edited.
    return _intelliTextField.getIntelliTextModel();
  }
}
