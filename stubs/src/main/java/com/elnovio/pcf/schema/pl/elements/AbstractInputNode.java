// Stand-in for the application platform's page-file schema element AbstractInput.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractInputNode extends WidgetBaseRequireIDNode {
}
