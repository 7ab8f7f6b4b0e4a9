// Stand-in for the application platform's page-file schema element TextAreaInput.
package com.elnovio.pcf.schema.pl.elements;

public class TextAreaInputNode extends ValueInputTypeNode {
}
