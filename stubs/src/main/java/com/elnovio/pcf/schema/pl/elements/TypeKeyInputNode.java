// Stand-in for the application platform's page-file schema element TypeKeyInput.
package com.elnovio.pcf.schema.pl.elements;

public class TypeKeyInputNode extends ValueInputTypeNode {
}
