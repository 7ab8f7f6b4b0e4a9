// Stand-in for the application platform's page-file schema element InputHeaderSection.
package com.elnovio.pcf.schema.pl.elements;

public class InputHeaderSectionNode extends WidgetBaseNode {
}
