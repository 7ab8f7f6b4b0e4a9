// Stand-in for the application platform's page-file schema element Image.
package com.elnovio.pcf.schema.pl.elements;

public class ImageNode extends WidgetBaseNode {
}
