// Stand-in for the application platform's page-file schema element InputFooterSection.
package com.elnovio.pcf.schema.pl.elements;

public class InputFooterSectionNode extends WidgetBaseNode {
}
