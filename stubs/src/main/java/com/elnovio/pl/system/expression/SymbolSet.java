// Stand-in for the application platform's symbol set (not the real platform).
package com.elnovio.pl.system.expression;

import gw.lang.parser.ISymbolTable;

public class SymbolSet {
  public ISymbolTable getSymbolTable() {
    return null;
  }
}
