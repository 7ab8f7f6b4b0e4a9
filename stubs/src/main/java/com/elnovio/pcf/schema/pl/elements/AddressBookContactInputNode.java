// Stand-in for the application platform's page-file schema element AddressBookContactInput.
package com.elnovio.pcf.schema.pl.elements;

public class AddressBookContactInputNode extends ValueInputTypeNode {
}
