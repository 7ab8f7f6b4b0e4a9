// Stand-in for the application platform's page-file schema element HiddenInput.
package com.elnovio.pcf.schema.pl.elements;

public class HiddenInputNode extends ValueInputTypeNode {
}
