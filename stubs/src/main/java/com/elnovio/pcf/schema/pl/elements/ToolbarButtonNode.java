// Stand-in for the application platform's page-file schema element ToolbarButton.
package com.elnovio.pcf.schema.pl.elements;

public class ToolbarButtonNode extends ToolbarButtonTypeNode {
}
