// Stand-in for the application platform's page-file schema element HierarchicalActionSetType.
package com.elnovio.pcf.schema.pl.elements;

public abstract class HierarchicalActionSetTypeNode extends WidgetBaseNode {
}
