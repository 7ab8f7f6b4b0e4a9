// Stand-in for the application platform's page-file schema element Tab.
package com.elnovio.pcf.schema.pl.elements;

public class TabNode extends WidgetBaseNode {
}
