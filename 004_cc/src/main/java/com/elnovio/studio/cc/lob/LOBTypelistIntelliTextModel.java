/*
 * Abstract popup list model of typelist names for LOB IntelliText fields, with subclasses
 * supplying the full list. The public constructor stores that full list as the model. The
 * protected constructor copies the typelist and module from src and takes a given list, such as a
 * filtered one. getUnfilteredModel runs inside the constructor after _typelist and _module are set
 * but before any subclass field is set, so implementations may rely only on those two.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.StudioDisplayKeys;

import java.util.List;

public abstract class LOBTypelistIntelliTextModel extends PopupListModel
{
  protected final TypelistNodeBase _typelist;
  protected final List<String> _model;
  private final String _module;

  public LOBTypelistIntelliTextModel( String module, TypelistNodeBase typelist )
  {
    _typelist = typelist;
    _module = module;
    _model = getUnfilteredModel();
  }

  protected LOBTypelistIntelliTextModel( LOBTypelistIntelliTextModel src, List<String> model )
  {
    _typelist = src._typelist;
    _module = src._module;
    _model = model;
  }

  public List<String> getModel()
  {
    return _model;
  }

  public abstract List<String> getUnfilteredModel();

  /**
   * Wraps the element in double quotes, so Auto becomes "Auto".
   */
  public String getInsertionTextFrom( Object element )
  {
    return "\"" + element + "\"";
  }

  public String getDisplayText( Object element )
  {
    return (String)element;
  }

  public String getTypeName()
  {
    return StudioDisplayKeys.instance().resolve( "LOB.Typelist" );
  }

  /**
   * Checks against the full list, not the current model, ignoring case; a match returns the input
   * as typed ("auto" for a listed "Auto"), no match returns null, and null is returned as is.
   */
  @Override
  public String parseElement( String strValue )
  {
    if( strValue == null )
    {
      return strValue;
    }

    List<String> validTypelists = getUnfilteredModel();
    for( String typelist : validTypelists )
    {
      if( strValue.equalsIgnoreCase( typelist ) )
      {
        return strValue;
      }
    }
    return null;
  }

  protected final String getModule()
  {
    return _module;
  }

  protected String getChildTypelistName()
  {
    return LOBMetadata.getChildTypelistName( _typelist.getName() );
  }

  protected String getParentTypelistName()
  {
    return LOBMetadata.getParentTypelistName( _typelist.getName() );
  }
}
