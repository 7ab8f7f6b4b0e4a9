/*
 * Checks that the trimmed source text names a type the expected type accepts, and adds a parse
 * exception to the root element when it does not. The name is tried as a full name first. If that
 * fails and a uses map is present, the name is then tried under each wildcard use in turn. A null
 * uses map means only full names resolve.
 */
package com.elnovio.studio.editor;

import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

/**
 * Checks that the source names a type, directly or through the uses map, assignable to the
 * expected type.
 */
public class TypeNameValidator implements IGosuValidator
{
  private IType _expectedType;
  private ITypeUsesMap _typeUsesMap;

  public TypeNameValidator( IType expectedType, ITypeUsesMap typeUsesMap )
  {
    _expectedType = expectedType;
    _typeUsesMap = typeUsesMap;
  }

  public void validate( IParsedElement rootParsedElement, String scriptSrc )
  {
    String strName = scriptSrc.trim();
    IType type = TypeSystem.getByFullNameIfValid( strName );
    if( type == null && _typeUsesMap != null )
    {
      // "Plugins.*" lets "MyPlugin" stand for "Plugins.MyPlugin".
      for( String strUse : _typeUsesMap.getTypeUses() )
      {
        // The type == null test stops later uses from being tried once one resolves, so the
        // earliest matching wildcard use in the uses map wins.
        if( type == null && strUse.endsWith( ".*" ) )
        {
          type = TypeSystem.getByFullNameIfValid( strUse.substring( 0, strUse.length() - 1 ) + strName );
        }
      }
    }
    // An unresolved name gets the invalid type message with the trimmed name. A resolved but
    // unassignable type gets the mismatch message, naming the expected type first and the found
    // type second.
    if( type == null )
    {
      rootParsedElement.addParseException( Res.MSG_INVALID_TYPE, strName );
    }
    else if( !_expectedType.isAssignableFrom( type ) )
    {
      rootParsedElement.addParseException( Res.MSG_TYPE_MISMATCH, _expectedType.getName(), type.getName() );
    }
  }
}
