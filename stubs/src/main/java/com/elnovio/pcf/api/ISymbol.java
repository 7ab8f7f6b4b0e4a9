// Stand-in for the application platform's page-file schema symbol.
package com.elnovio.pcf.api;

public interface ISymbol {
  String getName();
  String getTypeName();
}
