/*
 * Cell editor for the Code column of the child category table, built on an intellitext field whose
 * model is bound to the module and the parent typecode.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.cc.lob.model.LOBRelationshipModel;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSCellEditor;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;

public class LOBChildCategoryTypecodeCellEditor extends GWSCellEditor
{
  public LOBChildCategoryTypecodeCellEditor(String module, TypecodeNode typecode,
                                            CellChangeHandler cellChangeHandler,
                                            PromptPreFilter promptFilter,
                                            ITableEntityController beanModel ) {
    super( new LOBChildCategoryIntelliTextField(new LOBChildCategoryIntelliTextModel(module, typecode), null, null), cellChangeHandler, promptFilter, beanModel);
  }

  /**
   * One model instance serves every row. Before returning it, this method points it at the
   * relationship being edited, so the bean must be a LOBRelationshipModel.
   */
  public IIntelliTextModel getIntelliTextModel(Object bean, ITableColumnInfo field ) {
    LOBRelationshipModel category = (LOBRelationshipModel)bean;
    LOBChildCategoryIntelliTextModel intelliTextModel = (LOBChildCategoryIntelliTextModel)_intelliTextField.getIntelliTextModel();
    intelliTextModel.setCategory(category);
    return intelliTextModel;
  }
}
