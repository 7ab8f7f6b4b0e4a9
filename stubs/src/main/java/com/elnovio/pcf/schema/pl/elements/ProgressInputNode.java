// Stand-in for the application platform's page-file schema element ProgressInput.
package com.elnovio.pcf.schema.pl.elements;

public class ProgressInputNode extends ValueInputTypeNode {
}
