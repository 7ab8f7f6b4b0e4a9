// Stand-in for the application platform's page-file schema element ToolbarButtonType.
package com.elnovio.pcf.schema.pl.elements;

public abstract class ToolbarButtonTypeNode extends AbstractToolbarButtonNode {
}
