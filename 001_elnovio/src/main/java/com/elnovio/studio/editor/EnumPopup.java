/*
 * Popup list of the constants of an enumeration class, found by reflection on its public static
 * fields. A chosen constant's code is inserted in double quotes. A typed code is parsed back to
 * the constant whose code equals it.
 */
package com.elnovio.studio.editor;

import com.elnovio.commons.util.AbstractEnumConstant;
import com.elnovio.studio.intellitext.ListPopup;
import com.elnovio.studio.intellitext.PopupListModel;

import gw.lang.reflect.java.IJavaType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

/**
 * List popup of the constants an enumeration class declares; a chosen constant is inserted as its
 * quoted code.
 */
public class EnumPopup extends ListPopup
{
  public EnumPopup( IJavaType enumType, JTextComponent editor )
  {
    // The constants are read from the class behind the type once, when the popup is built.
    super( editor, new EnumListModel( enumType.getRelativeName(), getConstants( enumType.getIntrinsicClass() ) ) );
  }

  private static List getConstants( Class<?> enumClass )
  {
    List constants = new ArrayList();
    for( Field field : enumClass.getFields() )
    {
      // Takes public static fields, inherited ones too, whose type is the class or a subclass of
      // it.
      if( Modifier.isStatic( field.getModifiers() ) && enumClass.isAssignableFrom( field.getType() ) )
      {
        try
        {
          // A static field is read with a null target.
          constants.add( field.get( null ) );
        }
        catch( IllegalAccessException e )
        {
          throw new RuntimeException( e );
        }
      }
    }
    return constants;
  }

  private static class EnumListModel extends PopupListModel
  {
    private String _strTypeName;
    private List _model;

    EnumListModel( String strTypeName, List model )
    {
      _strTypeName = strTypeName;
      _model = model;
    }

    public String getInsertionTextFrom( Object element )
    {
      // A constant with code open inserts "open", quotes included.
      return "\"" + getDisplayText( element ) + "\"";
    }

    public String getDisplayText( Object element )
    {
      // Every element must be an AbstractEnumConstant, or the cast throws.
      return ((AbstractEnumConstant)element).getCode();
    }

    public PopupListModel createSubset( List subset )
    {
      // A subset keeps the type name.
      return new EnumListModel( _strTypeName, subset );
    }

    public List getModel()
    {
      return _model;
    }

    public List getUnfilteredModel()
    {
      // Returns the same list as getModel, so a subset treats itself as unfiltered.
      return _model;
    }

    public String getTypeName()
    {
      return _strTypeName;
    }

    public Object parseElement( String strValue )
    {
      // Returns the first element whose code equals the value exactly, case counted, or null when
      // none does.
      for( Object element : _model )
      {
        if( getDisplayText( element ).equals( strValue ) )
        {
          return element;
        }
      }
      return null;
    }
  }
}
