/*
 * Cell editor for String columns that wraps a TextIntelliTextField and hands out that field's
 * model only when the column's property type accepts String.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.lang.reflect.java.IJavaType;

/**
 * A IntelliTextField Cell Editor, for editing Strings.
 *
 */
public class GWSTextCellEditor extends GWSCellEditor
{
  public GWSTextCellEditor(PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler,
                           ITableEntityController beanModel)
  {
    // Builds its own text field, passing the filter and handler to the other constructor in
    // swapped order.
    this( new TextIntelliTextField( null, null, true ), cellChangeHandler, promptFilter, beanModel );
  }

  public GWSTextCellEditor(TextIntelliTextField intelliTextField, CellChangeHandler cellChangeHandler,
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
    // The check runs on every edit. The field's single model is returned unchanged and is not told
    // the property. Any other type, such as Integer, throws IllegalArgumentException.
    if( field.getProperty().getFeatureType().isAssignableFrom( IJavaType.STRING ) )
    {
      return _intelliTextField.getIntelliTextModel();
    }
    throw new IllegalArgumentException( "TextCellEditors only work with String fields." );
  }

}
