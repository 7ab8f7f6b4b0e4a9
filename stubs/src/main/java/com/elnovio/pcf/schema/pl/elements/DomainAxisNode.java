// Stand-in for the application platform's page-file schema element DomainAxis.
package com.elnovio.pcf.schema.pl.elements;

public class DomainAxisNode extends WidgetBaseNode {
}
