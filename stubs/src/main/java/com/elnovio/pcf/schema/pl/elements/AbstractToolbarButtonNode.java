// Stand-in for the application platform's page-file schema element AbstractToolbarButton.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractToolbarButtonNode extends ActionBaseNode {
}
