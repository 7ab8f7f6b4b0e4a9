// Stand-in for the application platform's page-file schema element AbstractMenuElement.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractMenuElementNode extends WidgetBaseNode {
}
