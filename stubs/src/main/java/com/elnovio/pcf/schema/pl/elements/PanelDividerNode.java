// Stand-in for the application platform's page-file schema element PanelDivider.
package com.elnovio.pcf.schema.pl.elements;

public class PanelDividerNode extends WidgetBaseNode {
}
