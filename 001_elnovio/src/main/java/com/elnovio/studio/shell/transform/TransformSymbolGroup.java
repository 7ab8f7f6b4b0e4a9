/*
 * Records that a target symbol is computed from a list of source symbols, whether by direct
 * assignment, and the parse tree involved.
 */
package com.elnovio.studio.shell.transform;

import gw.lang.parser.IParseTree;

import java.util.List;

public class TransformSymbolGroup
{
  private final TransformSymbol _target;
  private final List<TransformSymbol> _symbols;
  private final boolean _directAssignment;
  private boolean _hasParseExceptions;
  private IParseTree _parseTree;

  /**
   * The error flag is true when any source has parse exceptions, false for an empty list, and is
   * computed once here.
   */
  public TransformSymbolGroup( boolean directAssignment, TransformSymbol target, List<TransformSymbol> symbols, IParseTree parseTree )
  {
    _directAssignment = directAssignment;
    boolean hasParseExceptions = false;
    for( TransformSymbol symbol : symbols )
    {
      if( symbol.hasParseExceptions() )
      {
        hasParseExceptions = true;
      }
    }
    _hasParseExceptions = hasParseExceptions;
    _target = target;
    _symbols = symbols;
    _parseTree = parseTree;
  }

  public boolean isDirectAssignment()
  {
    return _directAssignment;
  }

  public TransformSymbol getTarget()
  {
    return _target;
  }

  public List<TransformSymbol> getSymbols()
  {
    return _symbols;
  }

  public IParseTree getParseTree()
  {
    return _parseTree;
  }

  public String toString()
  {
    // Example: target X with sources [A, B] prints X => [A, B] when direct, X -> [A, B] otherwise.
    return _target + ( isDirectAssignment() ? " => " : " -> " ) + _symbols;
  }

  public boolean hasParseExceptions()
  {
    return _hasParseExceptions;
  }
}
