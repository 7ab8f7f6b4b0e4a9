// Stand-in for the application platform's page-file schema element RangeAxis.
package com.elnovio.pcf.schema.pl.elements;

public class RangeAxisNode extends WidgetBaseNode {
}
