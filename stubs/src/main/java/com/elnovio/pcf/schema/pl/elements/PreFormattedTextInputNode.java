// Stand-in for the application platform's page-file schema element PreFormattedTextInput.
package com.elnovio.pcf.schema.pl.elements;

public class PreFormattedTextInputNode extends ValueInputTypeNode {
}
