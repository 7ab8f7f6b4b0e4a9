// Stand-in for the application platform's page-file schema element MediaGallery.
package com.elnovio.pcf.schema.pl.elements;

public class MediaGalleryNode extends WidgetBaseNode {
}
