/*
 * Builds the table editor for the columns of one entity's display name, where each row is a
 * ColumnNode. The constructor passes the column descriptors and the row controller to the
 * GWSEditorPanel base through setup. The descriptors and the controller both come from the columns
 * controller that DisplayNamesController holds for the same entity. The inner descriptor class
 * reads and writes cells through the reflected ColumnNode properties and reports committed edits
 * back to that controller. It also rejects an entity path that the entity cannot resolve to a
 * type.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.pl.system.entity.displayName.ColumnNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.util.Arrays;
import java.util.List;

public class DisplayNameColumnsEditorPanel extends GWSEditorPanel<Class>
{
  /**
   * Must be assigned before setup runs, because getColumns and getController both read it to find
   * the entity's columns controller.
   */
  private EntityNode _displayNameEntity;

  public DisplayNameColumnsEditorPanel( EntityNode displayNameEntity, AtomicUndoManager undoMgr, PromptPreFilter promptFilter )
  {
    _displayNameEntity = displayNameEntity;
    CellChangeHandler cellChangeHandler = new CellChangeHandler( undoMgr );
    // Rows are typed as ColumnNode only. The cell change handler is built around the undo manager
    // that the caller passes in.
    setup( getColumns(), getController(), Arrays.asList( new Class[]{ColumnNode.class} ), promptFilter, cellChangeHandler, IAddActionInfo.CLASS_INFO );
  }

  private List<ITableColumnInfo> getColumns()
  {
    // Five columns in display order. Only name and beanPath are required, and every column is
    // editable. Each name string must match a ColumnNode property name, or createColumn gets no
    // property to bind.
    return Arrays.asList( new ITableColumnInfo[]{
                          createColumn( "name", true, "DisplayNameColumnsEditorPanel.Name", true ),
                          createColumn( "beanPath", true, "DisplayNameColumnsEditorPanel.Entity_Path", true ),
                          createColumn( "sortBeanPath", false, "DisplayNameColumnsEditorPanel.Sort_Path", true ),
                          createColumn( "sortOrder", false, "DisplayNameColumnsEditorPanel.Sort_Order", true ),
                          createColumn( "displayName", false, "DisplayNameColumnsEditorPanel.Use_EntityName", true )} );
  }

  private DisplayNameColumnColumnInfo createColumn( String name, boolean required, String displayName, boolean editable )
  {
    // The property is looked up by name on the ColumnNode type info. The controller given here is
    // the same per-entity columns controller that getController returns, so fireFieldChanged
    // reaches the panel's own controller.
    return new DisplayNameColumnColumnInfo( XMLNodeIntrinsicTypeFactory.getType( ColumnNode.class ).getTypeInfo().getProperty( name ), required, displayName, editable, DisplayNamesController.instance().getColumnsController( _displayNameEntity ) );
  }

  private ITableEntityController getController()
  {
    return DisplayNamesController.instance().getColumnsController( _displayNameEntity );
  }

  // The info interface to let GWSEditorPanel know what it's got
  private class DisplayNameColumnColumnInfo implements ITableColumnInfo
  {
    /**
     * The reflected ColumnNode property that this column reads and writes. It also serves as the
     * column's identity in equals and isValid.
     */
    private IPropertyInfo _property;
    private String _displayName;
    private boolean _required;
    private boolean _editable;
    /**
     * Receives fireFieldChanged when setFieldValue commits a value.
     */
    private DisplayNamesController.ColumnsController _controller;

    public DisplayNameColumnColumnInfo( IPropertyInfo property, boolean required, String displayName, boolean editable, DisplayNamesController.ColumnsController controller )
    {
      _property = property;
      _required = required;
      _displayName = displayName;
      _editable = editable;
      _controller = controller;
    }

    @Override
    public IPropertyInfo getProperty()
    {
      return _property;
    }

    @Override
    public String getDisplayName()
    {
      return _displayName;
    }

    @Override
    public boolean isRequired()
    {
      return _required;
    }

    @Override
    public boolean isEditable( final Object bean )
    {
      return _editable;
    }

    @Override
    public int getLength()
    {
      // Returns -1, so the column reports no fixed length.
      return -1;
    }

    @Override
    public boolean equals( Object obj )
    {
      return _property.equals( ( (DisplayNameColumnColumnInfo) obj ).getProperty() );
    }

    @Override
    public IType getOwningType()
    {
      return _property.getOwnersType();
    }

    @Override
    public Object getFieldValue( Object bean )
    {
      return getProperty().getAccessor().getValue( bean );
    }

    @Override
    public String getPartialFieldValue( Object bean )
    {
      // Casts the stored value to String, so this suits only columns whose property holds text.
      return (String) getProperty().getAccessor().getValue( bean );
    }

    @Override
    public void setFieldValue( final Object bean, final Object realValue, String partialValue )
    {
      // When there is no resolved value, the partial text is stored as it is. A change event fires
      // only when that text is empty, for example when a cell is cleared. For "abc" the text is
      // stored but no event fires. A non-null resolved value is stored and always fires an event.
      if( realValue == null )
      {
        getProperty().getAccessor().setValue( bean, partialValue );
        if( "".equals( partialValue ) )
        {
          _controller.fireFieldChanged( bean, this );
        }
      }
      else
      {
        getProperty().getAccessor().setValue( bean, realValue );
        _controller.fireFieldChanged( bean, this );
      }
    }

    @Override
    public boolean isValid( Object bean, Object value )
    {
      // Every column except beanPath is always valid. For beanPath the text is resolved as a path
      // on the entity and counts as valid unless it yields the type system's error type. The value
      // must be non-null here, because toString is called on it.
      return _property != XMLNodeIntrinsicTypeFactory.getType( ColumnNode.class ).getTypeInfo().getProperty( "beanPath" ) || _displayNameEntity.getType( value.toString() ) != TypeSystem.getErrorType();
    }
  }
}
