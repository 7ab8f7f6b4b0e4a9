package com.elnovio.studio.editor;

/**
 * Type name helpers of the type popups.
 */
public class TypePopup
{
  /**
   * The name without its package, keeping type parameters: "java.util.List<java.lang.String>"
   * gives "List<java.lang.String>".
   */
  public static String getRelativeTypeName( String strType )
  {
    int iGeneric = strType.indexOf( '<' );
    String strBase = iGeneric < 0 ? strType : strType.substring( 0, iGeneric );
    return strType.substring( strBase.lastIndexOf( '.' ) + 1 );
  }
}
