// Stand-in for the application platform's page-file schema element PickerInput.
package com.elnovio.pcf.schema.pl.elements;

public class PickerInputNode extends ValueInputTypeNode {
}
