// Stand-in for the application platform's page-file schema element CheckBoxGroupInput.
package com.elnovio.pcf.schema.pl.elements;

public class CheckBoxGroupInputNode extends ValueInputTypeNode {
}
