// Stand-in for the application platform's page-file schema element CheckedValuesToolbarButton.
package com.elnovio.pcf.schema.pl.elements;

public class CheckedValuesToolbarButtonNode extends ToolbarButtonTypeNode {
}
