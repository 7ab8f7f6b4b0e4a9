// Stand-in for the application platform's page-file schema element Layout.
package com.elnovio.pcf.schema.pl.elements;

public class LayoutNode extends WidgetBaseNode {
}
