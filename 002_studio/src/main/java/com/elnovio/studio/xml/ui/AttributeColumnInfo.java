/*
 * Binds a table column to one XML attribute of each row's DOM element. The getter is invoked by
 * reflection on the row to get its GenericAttributeValue, and StudioDomUtil reads or writes the
 * value through it. The cell editor and renderer are either passed in or built once at
 * construction from the TablePresentation annotation on the getter. The same instances then serve
 * every row, and every cell is reported editable.
 */
package com.elnovio.studio.xml.ui;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.TablePresentation;
import com.intellij.openapi.project.Project;
import com.intellij.util.ReflectionUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.JavaMethod;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.util.xml.ui.ErrorableTableCellRenderer;

import java.lang.reflect.Constructor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class AttributeColumnInfo<T extends DomElement, V> extends ColumnInfo<T, V>
{
  private final TableCellEditor _editor;
  private final TableCellRenderer _renderer;
  private final JavaMethod _getter;
  private final Class<V> _type;

  /**
   * Takes the column name and getter from the attribute description, so the column follows the
   * attribute's declared name.
   */
  public AttributeColumnInfo( Project project, DomAttributeChildDescription<V> desc, Class<V> type )
  {
    this( project, desc.getName(), desc.getGetterMethod(), type );
  }

  public AttributeColumnInfo( Project project, String name, JavaMethod getter, Class<V> type )
  {
    // Both the editor and the renderer are null when the getter carries no TablePresentation
    // annotation. In that case getEditor returns null, and getRenderer returns null for plain
    // values.
    this( name, getter, createCellEditor( getter, project ), createCellRenderer( getter, project ), type );
  }

  public AttributeColumnInfo( String name, JavaMethod getter, TableCellEditor editor, TableCellRenderer renderer, Class<V> type )
  {
    super( name );
    _getter = getter;
    _editor = editor;
    _renderer = renderer;
    _type = type;
  }

  private static TableCellEditor createCellEditor( JavaMethod getter, Project project )
  {
    final TablePresentation tablePresentation = (TablePresentation) getter.getAnnotation( TablePresentation.class );
    if( tablePresentation != null )
    {
      return create( tablePresentation.editor(), project );
    }
    return null;
  }

  private static TableCellRenderer createCellRenderer( JavaMethod getter, Project project )
  {
    final TablePresentation tablePresentation = (TablePresentation) getter.getAnnotation( TablePresentation.class );
    if( tablePresentation != null )
    {
      return create( tablePresentation.renderer(), project );
    }
    return null;
  }

  /**
   * Instantiates the annotated class. It prefers a public constructor that takes the Project and
   * falls back to the default constructor when getConstructor throws NoSuchMethodException.
   */
  private static <T> T create( Class<? extends T> aClass, Project project )
  {
    try
    {
      final Constructor<? extends T> c = aClass.getConstructor( Project.class );
      c.setAccessible( true );
      return ReflectionUtil.createInstance( c, project );
    }
    catch( NoSuchMethodException ex )
    {
      final Constructor<? extends T> c = ReflectionUtil.getDefaultConstructor( aClass );
      return ReflectionUtil.createInstance( c );
    }
  }

  @Nullable
  public V valueOf( T t )
  {
    return StudioDomUtil.get( getDomAttributeValue( t ) );
  }

  public void setValue( T t, V value )
  {
    StudioDomUtil.set( getDomAttributeValue( t ), value );
  }

  /**
   * This is an unchecked cast, so the getter must return a GenericAttributeValue whose value type
   * matches V. Subclasses use it to reach the underlying XmlAttribute.
   */
  protected GenericAttributeValue<V> getDomAttributeValue( T t )
  {
    return (GenericAttributeValue<V>) _getter.invoke( t );
  }

  public boolean isCellEditable( T t )
  {
    return true;
  }

  public @Nullable TableCellEditor getEditor( T t )
  {
    return _editor;
  }

  /**
   * When the attribute value is also a DomElement, the renderer is wrapped in an
   * ErrorableTableCellRenderer built from the value, the inner renderer and the row, and a new
   * wrapper is made on each call. Otherwise the shared renderer is returned, which may be null.
   */
  public @Nullable TableCellRenderer getRenderer( T t )
  {
    if( getDomAttributeValue( t ) instanceof DomElement )
    {
      return new ErrorableTableCellRenderer( getDomAttributeValue( t ), _renderer, t );
    }
    return _renderer;
  }
}
