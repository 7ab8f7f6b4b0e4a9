// Stand-in for the application platform's page-file schema element AddressAutoFillTextInput.
package com.elnovio.pcf.schema.pl.elements;

public class AddressAutoFillTextInputNode extends ValueInputTypeNode {
}
