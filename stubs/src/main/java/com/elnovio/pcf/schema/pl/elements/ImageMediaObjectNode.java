// Stand-in for the application platform's page-file schema element ImageMediaObject.
package com.elnovio.pcf.schema.pl.elements;

public class ImageMediaObjectNode extends WidgetBaseNode {
}
