// Stand-in for the application platform's page-file schema element EmbeddedInput.
package com.elnovio.pcf.schema.pl.elements;

public class EmbeddedInputNode extends ValueInputTypeNode {
}
