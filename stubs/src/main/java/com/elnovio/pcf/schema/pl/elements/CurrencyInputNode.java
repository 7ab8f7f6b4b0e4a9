// Stand-in for the application platform's page-file schema element CurrencyInput.
package com.elnovio.pcf.schema.pl.elements;

public class CurrencyInputNode extends ValueInputTypeNode {
}
