/*
 * Cell editor for numeric columns that wraps a NumericIntelliTextField. On each edit it checks
 * that the column's property type accepts one of five number types, then points the field's
 * numeric model at that property before returning the model.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.beanmodel.NumericIntelliTextModel;
import com.elnovio.studio.shell.fields.NumericIntelliTextField;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.entity.IEntityPropertyInfo;
import gw.lang.reflect.java.IJavaType;

/**
 * A IntelliTextField Cell Editor, specifically for editing numbers.
 * 
 */
public class GWSNumericCellEditor extends GWSCellEditor
{
  public GWSNumericCellEditor(PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler,
                              ITableEntityController beanModel)
  {
    // Builds a field with no property yet; the property is set per column in getIntelliTextModel.
    // The filter and handler swap places when passed to the other constructor.
    this( new NumericIntelliTextField( null, null, ( IEntityPropertyInfo )null, true ), cellChangeHandler, promptFilter, beanModel );
  }

  public GWSNumericCellEditor(NumericIntelliTextField intelliTextField, CellChangeHandler cellChangeHandler,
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
    // A column passes if its type accepts Integer, Float, Double, BigDecimal or BigInteger. For
    // example, a String column fails and throws IllegalArgumentException.
    if( !(field.getProperty().getFeatureType().isAssignableFrom( IJavaType.INTEGER ) ||
          field.getProperty().getFeatureType().isAssignableFrom( IJavaType.FLOAT ) ||
          field.getProperty().getFeatureType().isAssignableFrom( IJavaType.DOUBLE ) ||
          field.getProperty().getFeatureType().isAssignableFrom( IJavaType.BIGDECIMAL ) ||
          field.getProperty().getFeatureType().isAssignableFrom( IJavaType.BIGINTEGER )) )
    {
      throw new IllegalArgumentException( "NumericCellEditors only work with Number fields." );
    }
    ( ( NumericIntelliTextModel )_intelliTextField.getIntelliTextModel() ).setField( field.getProperty() );
    // The same model object serves every column, so it reflects whichever property was set last.
    return _intelliTextField.getIntelliTextModel();
  }
}
