/*
 * Presents a debugger expression as a bean info node: the expression's type drives the node, while
 * its text and value supply the name, value and label.
 */
package com.elnovio.studio.editor;

import gw.lang.debugger.DebugExpression;

public class SymbolInfoNode extends BeanInfoNode
{
  private DebugExpression _debugSymbol;

  public SymbolInfoNode( DebugExpression debugSymbol )
  {
    super( debugSymbol.getType() );
    if( !debugSymbol.isLoadableType() )
    {
      setDisplayName( debugSymbol.getTypeName() );
    }
    _debugSymbol = debugSymbol;
  }

  public String getDisplayName()
  {
    // The label is the expression text, three spaces, then the type name in parentheses.
    return _debugSymbol.getExpression() + "   (" + getTypeName( getType() ) + ")";
  }

  public String getName()
  {
    return _debugSymbol.getExpression();
  }

  public String getValue()
  {
    return _debugSymbol.getValue();
  }
}
