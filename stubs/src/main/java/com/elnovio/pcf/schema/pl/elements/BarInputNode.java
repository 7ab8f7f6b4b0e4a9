// Stand-in for the application platform's page-file schema element BarInput.
package com.elnovio.pcf.schema.pl.elements;

public class BarInputNode extends ValueInputTypeNode {
}
