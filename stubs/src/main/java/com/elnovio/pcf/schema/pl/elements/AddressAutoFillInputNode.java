// Stand-in for the application platform's page-file schema element AddressAutoFillInput.
package com.elnovio.pcf.schema.pl.elements;

public class AddressAutoFillInputNode extends ValueInputTypeNode {
}
