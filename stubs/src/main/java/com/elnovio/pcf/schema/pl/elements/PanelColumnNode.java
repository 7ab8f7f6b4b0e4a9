// Stand-in for the application platform's page-file schema element PanelColumn.
package com.elnovio.pcf.schema.pl.elements;

public class PanelColumnNode extends WidgetBaseNode {
}
