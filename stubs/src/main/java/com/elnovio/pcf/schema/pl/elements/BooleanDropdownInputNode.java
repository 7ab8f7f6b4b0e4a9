// Stand-in for the application platform's page-file schema element BooleanDropdownInput.
package com.elnovio.pcf.schema.pl.elements;

public class BooleanDropdownInputNode extends ValueInputTypeNode {
}
