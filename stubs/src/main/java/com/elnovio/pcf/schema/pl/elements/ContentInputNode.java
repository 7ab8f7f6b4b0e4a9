// Stand-in for the application platform's page-file schema element ContentInput.
package com.elnovio.pcf.schema.pl.elements;

public class ContentInputNode extends ValueInputTypeNode {
}
