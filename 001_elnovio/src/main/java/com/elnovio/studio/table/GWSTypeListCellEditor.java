package com.elnovio.studio.table;

import com.elnovio.pl.domain.beanmodel.TypeListPopupListModel;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.editor.TypeListIntelliTextField;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.entity.ITypeList;

/**
 * A IntelliTextField Cell Editor, for editing TypeKeys.
 *
 */
public class GWSTypeListCellEditor extends GWSCellEditor
{
  private ITypeList _typelist;

  public GWSTypeListCellEditor(PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler,
                               ITableEntityController beanModel, ITypeList typelist)
  {
    this( new TypeListIntelliTextField( null, null, typelist, true ), cellChangeHandler, promptFilter, beanModel );
    // Stored after the delegating call. The other constructor leaves _typelist null, and the
    // field's own model is used.
    _typelist = typelist;
  }

  public GWSTypeListCellEditor(IntelliTextField intelliTextField, CellChangeHandler cellChangeHandler,
                               PromptPreFilter promptFilter, ITableEntityController beanModel)
  {
    super( intelliTextField, cellChangeHandler, promptFilter, beanModel );
  }

  /**
   * @see GWSCellEditor#getIntelliTextModel(Object,ITableColumnInfo)
   */
  @Override
  public IIntelliTextModel getIntelliTextModel( Object bean, ITableColumnInfo field )
  {
    // Creates a new popup model on each call from the stored typelist and ignores the bean and the
    // column. Without a stored typelist the ready-made field keeps the model it was built with.
    return _typelist == null ? _intelliTextField.getIntelliTextModel() : new TypeListPopupListModel( _typelist );
  }
}
