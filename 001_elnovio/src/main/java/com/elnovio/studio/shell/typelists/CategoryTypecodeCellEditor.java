/*
 * Cell editor for a category's code column whose suggestion list comes from the typelist named in
 * the row being edited. A single model instance, created in the constructor, is shared by every
 * row. It is re-pointed at the current row's category on each lookup.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSCellEditor;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;

public class CategoryTypecodeCellEditor extends GWSCellEditor {

  public CategoryTypecodeCellEditor(String module, TypelistNodeBase typelist, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter, ITableEntityController beanModel) {
    super(new PopupIntelliTextField(null, null, new CategoryTypecodeIntelliTextModel(module, typelist), true), cellChangeHandler, promptFilter, beanModel);
  }

  @Override
  public IIntelliTextModel getIntelliTextModel(Object bean, ITableColumnInfo field) {
    // The bean must be a CategoryNode, or this cast fails. Because setCategory overwrites shared
    // state, the model reflects whichever row was asked for last.
    CategoryNode category = (CategoryNode)bean;
    CategoryTypecodeIntelliTextModel intelliTextModel = (CategoryTypecodeIntelliTextModel)_intelliTextField.getIntelliTextModel();
    intelliTextModel.setCategory(category);
    return intelliTextModel;
  }
}
