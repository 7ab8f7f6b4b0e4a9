// Stand-in for the application platform's page-file schema element PostOnChange.
package com.elnovio.pcf.schema.pl.elements;

public class PostOnChangeNode extends WidgetBaseNode {
}
