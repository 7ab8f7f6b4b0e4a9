// Stand-in for the application platform's page-file schema element PickerToolbarButton.
package com.elnovio.pcf.schema.pl.elements;

public class PickerToolbarButtonNode extends ToolbarButtonTypeNode {
}
