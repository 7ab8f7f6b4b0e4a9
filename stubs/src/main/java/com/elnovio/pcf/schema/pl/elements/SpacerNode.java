// Stand-in for the application platform's page-file schema element Spacer.
package com.elnovio.pcf.schema.pl.elements;

public class SpacerNode extends WidgetBaseNode {
}
