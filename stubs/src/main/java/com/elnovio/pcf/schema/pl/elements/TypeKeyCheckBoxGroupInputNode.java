// Stand-in for the application platform's page-file schema element TypeKeyCheckBoxGroupInput.
package com.elnovio.pcf.schema.pl.elements;

public class TypeKeyCheckBoxGroupInputNode extends ValueInputTypeNode {
}
