// Stand-in for the application platform's page-file schema element LayoutConfig.
package com.elnovio.pcf.schema.pl.elements;

public class LayoutConfigNode extends WidgetBaseNode {
}
