// Stand-in for the application platform's page-file schema element EmbeddedWidgetRef.
package com.elnovio.pcf.schema.pl.elements;

public class EmbeddedWidgetRefNode extends WidgetBaseNode {
}
