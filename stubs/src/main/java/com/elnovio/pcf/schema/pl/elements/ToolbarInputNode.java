// Stand-in for the application platform's page-file schema element ToolbarInput.
package com.elnovio.pcf.schema.pl.elements;

public class ToolbarInputNode extends ValueInputTypeNode {
}
