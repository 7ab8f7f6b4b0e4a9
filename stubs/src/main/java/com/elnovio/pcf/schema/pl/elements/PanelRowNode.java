// Stand-in for the application platform's page-file schema element PanelRow.
package com.elnovio.pcf.schema.pl.elements;

public class PanelRowNode extends WidgetBaseNode {
}
