// Stand-in for the application platform's page-file schema element AbstractPanelDef.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractPanelDefNode extends AbstractTopElementNode implements ExposeAttributes, ReferencedWidgetAttributes {
}
