// Stand-in for the application platform's page-file schema element TreeView.
package com.elnovio.pcf.schema.pl.elements;

public class TreeViewNode extends WidgetBaseNode {
}
