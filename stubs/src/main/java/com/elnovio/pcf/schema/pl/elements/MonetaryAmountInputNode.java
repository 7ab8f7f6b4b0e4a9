// Stand-in for the application platform's page-file schema element MonetaryAmountInput.
package com.elnovio.pcf.schema.pl.elements;

public class MonetaryAmountInputNode extends ValueInputTypeNode {
}
