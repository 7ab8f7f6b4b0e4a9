// Stand-in for the application platform's page-file schema element Messages.
package com.elnovio.pcf.schema.pl.elements;

public class MessagesNode extends WidgetBaseNode {
}
