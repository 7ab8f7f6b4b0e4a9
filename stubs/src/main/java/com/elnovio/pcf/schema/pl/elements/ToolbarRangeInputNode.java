// Stand-in for the application platform's page-file schema element ToolbarRangeInput.
package com.elnovio.pcf.schema.pl.elements;

public class ToolbarRangeInputNode extends RangeInputBaseNode {
}
