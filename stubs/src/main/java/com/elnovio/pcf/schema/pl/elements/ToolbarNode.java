// Stand-in for the application platform's page-file schema element Toolbar.
package com.elnovio.pcf.schema.pl.elements;

public class ToolbarNode extends WidgetBaseNode {
}
