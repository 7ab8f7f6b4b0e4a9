// Stand-in for the application platform's page-file schema element SearchItem.
package com.elnovio.pcf.schema.pl.elements;

public class SearchItemNode extends WidgetBaseNode {
}
