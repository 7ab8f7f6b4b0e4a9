// Stand-in for the application platform's page-file schema element Choice.
package com.elnovio.pcf.schema.pl.elements;

public class ChoiceNode extends WidgetBaseNode {
}
