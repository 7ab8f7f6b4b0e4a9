// Stand-in for the application platform's page-file schema element TextInput.
package com.elnovio.pcf.schema.pl.elements;

public class TextInputNode extends ValueInputTypeNode {
}
