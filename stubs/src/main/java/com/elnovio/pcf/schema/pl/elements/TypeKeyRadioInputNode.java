// Stand-in for the application platform's page-file schema element TypeKeyRadioInput.
package com.elnovio.pcf.schema.pl.elements;

public class TypeKeyRadioInputNode extends ValueInputTypeNode {
}
