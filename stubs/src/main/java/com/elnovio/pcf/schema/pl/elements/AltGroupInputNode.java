// Stand-in for the application platform's page-file schema element AltGroupInput.
package com.elnovio.pcf.schema.pl.elements;

public class AltGroupInputNode extends ValueInputTypeNode {
}
