// Stand-in for the application platform's page-file schema element Card.
package com.elnovio.pcf.schema.pl.elements;

public class CardNode extends WidgetBaseNode {
}
