// Stand-in for the application platform's page-file schema element Code.
package com.elnovio.pcf.schema.pl.elements;

public class CodeNode extends WidgetBaseNode {
}
