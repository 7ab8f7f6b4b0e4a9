/*
 * Shows the quick-jump commands in a table editor backed by the shared command controller of
 * QuickJumpFileController. Each column wraps an XML-node property of one of the three command
 * classes. Each column also decides per row whether a cell is editable, based on the row object's
 * class. The add menu offers the three command classes by simple name. Value changes go through
 * the controller, which marks the file dirty.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.navigator.ContextualNavigationCommandRef;
import com.elnovio.pl.web.navigator.QuickJumpCommandRef;
import com.elnovio.pl.web.navigator.StaticNavigationCommandRef;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.util.Arrays;
import java.util.List;

public class QuickjumpConfigEditorPanel extends GWSEditorPanel<Class> {

  public QuickjumpConfigEditorPanel( PromptPreFilter promptFilter ) {
    CellChangeHandler cellChangeHandler = null;
    // Passes the columns, the shared controller, the classes that can be added, the prompt filter
    // and no cell-change handler. The add-action info labels each class by its simple name and
    // always reports it available.
    setup(getColumns(), getController(), Arrays.asList(new Class[]{QuickJumpCommandRef.class, StaticNavigationCommandRef.class, ContextualNavigationCommandRef.class}), promptFilter, cellChangeHandler, new IAddActionInfo<Class>() {

      public String getName( Class obj ) {
        return obj.getSimpleName();
      }

      public boolean isAvailable( Class obj ) {
        return true;
      }

      public boolean hasOptions() {
        return true;
      }
    });
  }

  /**
   * Rebuilds rows from the model without reparsing the file; use the controller's refresh for
   * that.
   */
  public void refresh(){
    getModel().rebuildRows();
  }

  /**
   * The factory variants differ only in the class that owns the property and in whether subclasses
   * of that class may edit it.
   */
  private List<ITableColumnInfo> getColumns() {
    return Arrays.asList( new ITableColumnInfo[]{
                          createColumn( "commandName", false, "QuickJumpConfigEditorPanel.Command_Name", true ),
                          createQuickjumpCommandColumn( "commandClass", false, "QuickJumpConfigEditorPanel.Command_Class", true ),
                          createStaticNavCommandColumn( "commandTarget", false, "QuickJumpConfigEditorPanel.Command_Target", true ),
                          createStaticNavOnlyCommandColumn( "commandArgs", false, "QuickJumpConfigEditorPanel.Command_Arguments", true ),
                          createContextualNavCommandColumn( "symbolName", false, "QuickJumpConfigEditorPanel.Context_Symbol", true ),
                          createContextualNavCommandColumn( "symbolType", false, "QuickJumpConfigEditorPanel.Context_Type", true )} );
  }

  /**
   * A null required class makes the column editable on every row, as long as it is editable at
   * all.
   */
  private QuickjumpCommandColumnInfo createColumn( String name, boolean required, String displayName, boolean editable )
  {
    return new QuickjumpCommandColumnInfo( XMLNodeIntrinsicTypeFactory.getType(QuickJumpCommandRef.class).getTypeInfo().getProperty(name), required, displayName, editable, QuickJumpFileController.instance().getCommandController(), null, true );
  }
  /**
   * Exact-class match only, so the command class column is editable on plain QuickJumpCommandRef
   * rows and not on their subclasses.
   */
  private QuickjumpCommandColumnInfo createQuickjumpCommandColumn( String name, boolean required, String displayName, boolean editable )
  {
    return new QuickjumpCommandColumnInfo( XMLNodeIntrinsicTypeFactory.getType(QuickJumpCommandRef.class).getTypeInfo().getProperty(name), required, displayName, editable, QuickJumpFileController.instance().getCommandController(), QuickJumpCommandRef.class, false );
  }
  /**
   * Static navigation rows and their subclasses may edit this column.
   */
  private QuickjumpCommandColumnInfo createStaticNavCommandColumn( String name, boolean required, String displayName, boolean editable )
  {
    return new QuickjumpCommandColumnInfo( XMLNodeIntrinsicTypeFactory.getType(StaticNavigationCommandRef.class).getTypeInfo().getProperty(name), required, displayName, editable, QuickJumpFileController.instance().getCommandController(), StaticNavigationCommandRef.class, true );
  }
  /**
   * Only rows whose class is exactly StaticNavigationCommandRef may edit the arguments column.
   */
  private QuickjumpCommandColumnInfo createStaticNavOnlyCommandColumn( String name, boolean required, String displayName, boolean editable )
  {
    return new QuickjumpCommandColumnInfo( XMLNodeIntrinsicTypeFactory.getType(StaticNavigationCommandRef.class).getTypeInfo().getProperty(name), required, displayName, editable, QuickJumpFileController.instance().getCommandController(), StaticNavigationCommandRef.class, false );
  }
  /**
   * Contextual navigation rows and their subclasses may edit this column.
   */
  private QuickjumpCommandColumnInfo createContextualNavCommandColumn( String name, boolean required, String displayName, boolean editable )
  {
    return new QuickjumpCommandColumnInfo( XMLNodeIntrinsicTypeFactory.getType(ContextualNavigationCommandRef.class).getTypeInfo().getProperty(name), required, displayName, editable, QuickJumpFileController.instance().getCommandController(), ContextualNavigationCommandRef.class, true );
  }

  private ITableEntityController getController()
  {
    return QuickJumpFileController.instance().getCommandController();
  }

  class QuickjumpCommandColumnInfo implements ITableColumnInfo {
    private IPropertyInfo _property;
    private String _displayName;
    private boolean _required;
    private boolean _editable;
    private QuickJumpFileController.QuickJumpCommandController _controller;
    private Class<? extends QuickJumpCommandRef> _requiredClass;
    private boolean _subclasses;

    public QuickjumpCommandColumnInfo( IPropertyInfo property, boolean required, String displayName, boolean editable, QuickJumpFileController.QuickJumpCommandController controller, Class<? extends QuickJumpCommandRef> requiredClass, boolean subclasses ) {
      _property = property;
      _required = required;
      _displayName = displayName;
      _editable = editable;
      _controller = controller;
      _requiredClass = requiredClass;
      _subclasses = subclasses;
    }

    public IPropertyInfo getProperty() {
      return _property;
    }

    public String getDisplayName() {
      return _displayName;
    }

    public boolean isRequired() {
      return _required;
    }

    /**
     * && binds tighter than ||, so the subclass test applies only when _subclasses is true.
     * Example: a plain QuickJumpCommandRef row in a column whose required class is
     * StaticNavigationCommandRef fails both the equals test and the isAssignableFrom test, so it
     * gives false.
     */
    public boolean isEditable( Object bean ) {
      return _editable && (_requiredClass == null || _requiredClass.equals(bean.getClass()) || _subclasses && _requiredClass.isAssignableFrom(bean.getClass()));
    }

    public int getLength() {
      return -1;
    }

    public IType getOwningType() {
      return _property.getOwnersType();
    }

    public Object getFieldValue(Object bean) {
      return _property.getAccessor().getValue( bean );
    }

    /**
     * Casts the raw property value, so a non-String property would throw ClassCastException.
     */
    public String getPartialFieldValue(Object bean) {
      return (String) _property.getAccessor().getValue( bean );
    }

    /**
     * With a null real value, the partial text is stored and no field-change event fires, so the
     * dirty flag is not set. With a non-null value, that value is stored and the controller marks
     * the file dirty.
     */
    public void setFieldValue(Object bean, Object realValue, String partialValue) {
      if( realValue == null )
      {
        getProperty().getAccessor().setValue( bean, partialValue );
      }
      else
      {
        getProperty().getAccessor().setValue( bean, realValue );
        _controller.fireFieldChanged( bean, this );
      }
    }

    /**
     * Accepts every value; no per-column validation is done here.
     */
    public boolean isValid( Object bean, Object value ) {
      return true;
    }
  }

}
