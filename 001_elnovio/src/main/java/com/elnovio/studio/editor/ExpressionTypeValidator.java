/*
 * Gosu validator that records a type mismatch when an expression's type cannot be assigned to the
 * type expected of it. The expected type is either fixed when the validator is built or, with a
 * dynamic return type provider, worked out on each validation from the context node, the symbols
 * and the script source.
 */
package com.elnovio.studio.editor;

import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;
import gw.xml.IXMLNode;
import gw.xml.parser2.DynamicReturnTypeProvider;

/**
 * Checks that an expression's type fits the type expected of it. Actions (statements) and the
 * location of a Scope are not checked.
 */
public class ExpressionTypeValidator implements IGosuValidator
{
  private IType _expectedType;
  private DynamicReturnTypeProvider _typeProvider;
  private IXMLNode _context;
  private ISymbolTable _symbols;
  private boolean _bAction;
  private boolean _bLocation;

  public ExpressionTypeValidator( DynamicReturnTypeProvider typeProvider, IXMLNode context, ISymbolTable symbols, boolean bAction, boolean bLocation )
  {
    _typeProvider = typeProvider;
    _context = context;
    _symbols = symbols;
    _bAction = bAction;
    _bLocation = bLocation;
  }

  public ExpressionTypeValidator( IType expectedType, boolean bAction, boolean bLocation )
  {
    _expectedType = expectedType;
    _bAction = bAction;
    _bLocation = bLocation;
  }

  public void validate( IParsedElement rootParsedElement, String scriptSrc )
  {
    // Actions, locations and roots that are not expressions are not checked.
    if( _bAction || _bLocation || !(rootParsedElement instanceof IExpression) )
    {
      return;
    }
    // A provider, when set, overrides the fixed type.
    IType expected = _typeProvider != null ? _typeProvider.getReturnType( _context, _symbols, scriptSrc ) : _expectedType;
    IType actual = ((IExpression)rootParsedElement).getType();
    // An unknown type on either side, or an expected void, passes.
    if( expected != null && actual != null && expected != IJavaType.pVOID && !expected.isAssignableFrom( actual ) )
    {
      // The error is recorded on the root element, with the expected type name first and the
      // actual one second.
      rootParsedElement.addParseException( Res.MSG_TYPE_MISMATCH, expected.getName(), actual.getName() );
    }
  }
}
