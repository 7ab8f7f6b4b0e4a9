// Stand-in for the application platform's page-file schema element ToolbarDivider.
package com.elnovio.pcf.schema.pl.elements;

public class ToolbarDividerNode extends WidgetBaseNode {
}
